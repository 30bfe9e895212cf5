/*
 * Groups the original and slide strings with their slideToken as one immutable value.
 */
package com.jalvanor.api.login.model

data class SlideCodeBean(
    val original: String,
    val slide: String,
    val slideToken: String
)
