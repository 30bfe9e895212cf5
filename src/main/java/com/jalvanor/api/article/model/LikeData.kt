/*
 * One like entry; only followed is mutable, other fields stay fixed.
 */
package com.jalvanor.api.article.model

data class LikeData(
    var followed: Boolean,
    val isOneself: Boolean,
    val nickname: String?,
    val portrait: String?,
    val publishTime: String,
    val userId: String?,
)
