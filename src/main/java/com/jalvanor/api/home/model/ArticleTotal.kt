/*
 * Per-article counters; only goodCount and replyCount are var, so they alone change in place.
 */
package com.jalvanor.api.home.model

data class ArticleTotal(
    val articleId: Long,
    val collectCount: Int,
    var goodCount: Int,
    var replyCount: Int,
    val shareCount: Int,
    val shareCountStr: String,
    val viewCount: Int,
    val viewCountStr: String
)
