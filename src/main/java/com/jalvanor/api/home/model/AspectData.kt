/*
 * Titled list of Content entries paired with a fullMarks integer; all fields read-only.
 */
package com.jalvanor.api.home.model

data class AspectData(
    val contents: List<Content>,
    val title: String,
    val fullMarks:Int,
)
