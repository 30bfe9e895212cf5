/*
 * Carries one page of bulletins in resultObj, together with paging counters and flags that it
 * stores but does not compute.
 */
package com.jalvanor.api.message.model

data class BulletinPageData(
    val hasNextPage: Boolean,
    val hasPrevPage: Boolean,
    val offset: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val resultObj: List<BulletinData>,
    val rows: Int,
    val totalCount: Int,
    val totalPage: Int
)
