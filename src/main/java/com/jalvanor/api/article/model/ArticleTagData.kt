/*
 * One tag's details; the view count is kept as both Int and String.
 */
package com.jalvanor.api.article.model

data class ArticleTagData(
    val bgImgUrl: String,
    val id: Long,
    val remark: String,
    val title: String,
    val viewCount: Int,
    val viewCountStr: String
)
