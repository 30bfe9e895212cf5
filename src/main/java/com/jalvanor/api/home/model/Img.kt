/*
 * Pairs a non-null imageUrl string with an Int imageType.
 */
package com.jalvanor.api.home.model

data class Img(
    val imageType: Int,
    val imageUrl: String
)
