/*
 * Holds one page of post results with paging flags, counts and that page's items.
 */
package com.jalvanor.api.me.model

data class PostContent(
    val hasNextPage: Boolean,
    val hasPrevPage: Boolean,
    val offset: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val resultObj: List<PostContentData>,
    val rows: Int,
    val totalCount: Int,
    val totalPage: Int
)
