/*
 * Comment payload where only commentId, content and replyType are required; every other field
 * defaults to null.
 */
package com.jalvanor.api.home.model

data class CommentPostBean(
    val commentId: Long,
    val content: String,
    val replyId: Long? = null,
    val secondReplyId: Long? = null,
    val replyType: Int,
    val imageType: Int? = null,
    val imageUrlList: List<String>? = null,
    val topicId: Long? = null
)
