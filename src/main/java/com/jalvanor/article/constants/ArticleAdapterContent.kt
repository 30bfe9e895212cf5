/*
 * Int codes, one per kind of list row: the reply group uses 1–4 and the detail group uses 10–16,
 * so the two groups never share a code.
 */
package com.jalvanor.article.constants

/**
 * 帖子回复评论
 */
object ArticleAdapterContent {
    const val REPLYHEADER: Int = 1
    const val REPLYCONTENT: Int = 2
    const val SECONDREPLY = 3
    const val REPLYLIKE : Int = 4

    /**
     * 帖子详情
     */
    const val ARTICLEHEADER: Int = 10
    const val ARTICLECONTENT: Int = 11
    const val RELATEDCOURSE: Int = 12
    const val RELATEDARTICLE: Int = 13
    const val COMMENTHEAD : Int = 14
    const val ARTICLECOMMENT : Int = 15
    const val VIDEO : Int = 16
}
