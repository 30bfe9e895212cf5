/*
 * One page of home-model Article items plus paging counters, in a mutable list.
 */
package com.jalvanor.api.article.model

import com.jalvanor.api.home.model.Article

data class ArticleTagPageData(
    val offset: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val hasNextPage: Boolean,
    val resultObj: MutableList<Article>,
    val rows: Int,
    val totalCount: Int,
    val totalPage: Int
)
