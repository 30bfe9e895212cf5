/*
 * One page of fans: paging counters and next/previous flags beside the FansPage list in resultObj.
 */
package com.jalvanor.api.me.model

data class FansPageData(
    val hasNextPage: Boolean,
    val hasPrevPage: Boolean,
    val offset: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val resultObj: List<FansPage>,
    val rows: Int,
    val totalCount: Int,
    val totalPage: Int
)
