/*
 * Pairs a page URL with its title as one immutable value.
 */
package com.jalvanor.api.openad

data class OpenPage(
    val url: String,
    val title: String
)
