/*
 * Immutable bundle of nine non-nullable strings, among them url, title and path, plus an Int
 * miniProgramType.
 */
package com.jalvanor.api.home.model

data class HomeAction(
    val state: String,
    val type: String,
    val url: String ,
    val title: String,
    val categoryId: String,
    val programUserName: String,
    val programCHSName: String,
    val path: String,
    val wxMiniProgramUserName: String,
    val miniProgramType: Int
)
