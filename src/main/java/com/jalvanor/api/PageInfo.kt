/*
 * Paging metadata carried by ApiResponse: page number, page size and total count.
 */
package com.jalvanor.api

data class PageInfo(
    val pageNum: Int,
    val pageSize: Int,
    val totalCount: Int
)
