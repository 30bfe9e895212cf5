/*
 * One page of CourseData results together with its paging counters, all required.
 */
package com.jalvanor.api.home.model

data class CourseQueryData(
    val offset: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val resultObj: List<CourseData>,
    val rows: Int,
    val totalCount: Int,
    val totalPage: Int
)
