/*
 * Bundles a reply id with a position and an addCount value.
 */
package com.jalvanor.api.article.model

data class RefreshReply(
    val replyid: Long,
    val position: Int,
    val addCount: Int
)
