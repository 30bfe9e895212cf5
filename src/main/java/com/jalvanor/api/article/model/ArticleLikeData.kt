/*
 * Holds one page of LikeData with paging counters and flags for next and previous pages.
 */
package com.jalvanor.api.article.model

data class ArticleLikeData(
    val hasNextPage:Boolean,
    val hasPrevPage: Boolean,
    val offset: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val resultObj: List<LikeData>,
    val rows: Int,
    val totalCount: Int,
    val totalPage: Int
)
