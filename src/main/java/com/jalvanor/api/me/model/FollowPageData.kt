/*
 * One page of FollowPage entries in resultObj plus paging fields; resultObj is mutable, allowing
 * in-place edits.
 */
package com.jalvanor.api.me.model

data class FollowPageData(
    val hasNextPage: Boolean,
    val hasPrevPage: Boolean,
    val offset: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val resultObj: MutableList<FollowPage>,
    val rows: Int,
    val totalCount: Int,
    val totalPage: Int
)
