/*
 * Holds one dictionary entry for search, with a mutable selection flag.
 */
package com.jalvanor.api.course.model

data class SearchValue(
    val comments: String,
    val dictName: String,
    val dictType: String,
    val dictValue: String,
    val seq: Int,
    var chose: Boolean = false
)
