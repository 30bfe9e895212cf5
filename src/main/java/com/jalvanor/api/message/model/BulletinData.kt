/*
 * Holds one bulletin entry's fields as plain read-only values, with no logic of its own.
 */
package com.jalvanor.api.message.model

data class BulletinData(
    val description: String,
    val gmtCreate: String,
    val id: Long,
    val image: String,
    val linkUrl: String,
    val openMode: Int,
    val read: Boolean,
    val title: String
)
