/*
 * Holds one page of notices in resultObj, with paging counts and next and previous page flags
 * beside it.
 */
package com.jalvanor.api.message.model

data class NoticePageData(
    val hasNextPage: Boolean,
    val hasPrevPage: Boolean,
    val offset: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val resultObj: List<NoticeData>,
    val rows: Int,
    val totalCount: Int,
    val totalPage: Int
)
