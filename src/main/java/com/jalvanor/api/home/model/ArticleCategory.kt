/*
 * Immutable data class holding one category's fields, compared by value.
 */
package com.jalvanor.api.home.model

data class ArticleCategory(
    val bgImgUrl: String,
    val comment: String,
    val id: Long,
    val parentId: Int,
    val title: String
)
