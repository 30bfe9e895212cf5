/*
 * Immutable record pairing a Long id and name with three code strings and an Int hasSelected.
 */
package com.jalvanor.api.home.model

data class DefendGuideData(
    val code: String,
    val hasSelected: Int,
    val id: Long,
    val instanceCode: String,
    val name: String,
    val scenesCode: String
)
