/*
 * Holds one reply record as immutable, non-null values, with its timestamps kept as plain strings.
 */
package com.jalvanor.api.article.model

/**
 * As a data class, equality compares all twenty-one properties, and changing a field means calling
 * copy().
 */
data class SaveReplyData(
    val auditTime: String,
    val auditor: Long,
    val commentId: Long,
    val content: String,
    val gmtCreate: String,
    val gmtUpdate: String,
    val id: Long,
    val likeCount: Int,
    val replyId: Long,
    val replyLevel: Int,
    val replyType: Int,
    val replyUserId: Long,
    val replyUserImage: String,
    val replyUserNickName: String,
    val status: Int,
    val targetUserId: Long,
    val targetUserImage: String,
    val targetUserNickName: String,
    val top: Int,
    val topicId: Long,
    val topicType: Int
)
