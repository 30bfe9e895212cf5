/*
 * Immutable entry of four strings (dictName, dictType, dictValue, comments) plus an Int seq.
 */
package com.jalvanor.api.home.model

data class FirstCategory(
    val comments: String,
    val dictName: String,
    val dictType: String,
    val dictValue: String,
    val seq: Int
)
