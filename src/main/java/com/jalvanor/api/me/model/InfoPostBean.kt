/*
 * Groups five profile strings: address, nick name, portrait, sex and summary.
 */
package com.jalvanor.api.me.model

data class InfoPostBean(
    val address: String,
    val nickName: String,
    val portrait: String,
    val sex: String,
    val summary: String
)
