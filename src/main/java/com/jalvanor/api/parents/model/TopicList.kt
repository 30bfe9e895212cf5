/*
 * Holds one page of TopicData items together with offset, page and total counters.
 */
package com.jalvanor.api.parents.model

data class TopicList(
    val offset: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val resultObj: List<TopicData>,
    val rows: Int,
    val totalCount: Int,
    val totalPage: Int
)
