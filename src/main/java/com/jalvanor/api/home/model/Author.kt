/*
 * Read-only author fields, including the isOneself flag, compared by value as a data class.
 */
package com.jalvanor.api.home.model

data class Author(
    val icon: String,
    val id: Long,
    val nickName: String,
    val isOneself: Boolean,
    val summary: String,
)
