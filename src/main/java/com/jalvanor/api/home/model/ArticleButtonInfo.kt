/*
 * Immutable data class whose properties are all val, set only through the constructor.
 */
package com.jalvanor.api.home.model

data class ArticleButtonInfo(
    val detailUrl: String,
    val id: Long,
    val materialConfigResource: ResourceData,
    val materialId: Long,
    val materialText: String,
    val shareConfigRes: ResourceData
)
