/*
 * Holds one page of ReplyData items plus paging counters, in a mutable list.
 */
package com.jalvanor.api.article.model

data class ArticleCommentData(
    val offset: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val hasNextPage: Boolean,
    val resultObj: MutableList<ReplyData>,
    val rows: Int,
    val totalCount: Int,
    val totalPage: Int,
)
