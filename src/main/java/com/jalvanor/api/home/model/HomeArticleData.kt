/*
 * Paging wrapper holding a list of ResultObj items with offset, pageIndex, pageSize, rows, totals
 * and hasNextPage.
 */
package com.jalvanor.api.home.model

data class HomeArticleData(
    val offset: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val resultObj: List<ResultObj>,
    val rows: Int,
    val totalCount: Int,
    val totalPage: Int,
    val hasNextPage: Boolean
)
