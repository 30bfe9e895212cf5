package com.jalvanor.api.me.model

/**
 * 收藏文章列表数据
 * @property offset
 * @property pageIndex
 * @property pageSize
 * @property resultObj
 * @property rows
 * @property totalCount
 * @property totalPage
 */
data class Collect(
    val offset: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val resultObj: List<CollectArticle>,
    val rows: Int,
    val totalCount: Int,
    val totalPage: Int
)
