/*
 * Holds a tag's id, title and background image URL, all non-null.
 */
package com.jalvanor.api.home.model

data class Tag(
    val bgImgUrl: String,
    val id: Long,
    val title: String
)
