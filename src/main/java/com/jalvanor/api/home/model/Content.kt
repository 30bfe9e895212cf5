/*
 * Immutable record holding a code, a name and an integer value.
 */
package com.jalvanor.api.home.model

data class Content(
    val code: String,
    val name: String,
    val value: Int
)
