/*
 * One page of CourseBean results with paging state: index, size, offset, totals and next/previous
 * flags.
 */
package com.jalvanor.api.course.model

data class CourseListBean(
    val hasNextPage: Boolean,
    val hasPrevPage: Boolean,
    val offset: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val resultObj: List<CourseBean>,
    val rows: Int,
    val totalCount: Int,
    val totalPage: Int
)
