/*
 * Holds one notice record; read is its only var, so it can change on an instance while all other
 * fields stay fixed.
 */
package com.jalvanor.api.message.model

data class NoticeData(
    val eventType: Int,
    val id: Long,
    val moduleType: Int,
    val nickName: String,
    val noticeContent: String,
    val noticeType: Int,
    val portrait: String,// 头像
    val publishTime: String,// 发布时间
    var read: Boolean,
    val recvUserId: Long,
    val replyContent: String,// 回复的内容
    val replyId: Long,
    val resourceId: Long,
    val sendUserId: Long,
)
