/*
 * Holds one reply whose children list nests more replies of the same type, so a reply and its
 * sub-replies form a tree.
 */
package com.jalvanor.api.article.model

/**
 * Data class equality and hashCode cover every constructor field, including the var children list
 * and like counts, so mutating them changes the hash of an instance already stored in a set or
 * map.
 */
data class ReplyData(

    var children: ArrayList<ReplyData>,
    val commentId: Long,
    val content: String,
    var followed: Boolean,
    val id: Long,
    val imageType: Int,
    val imageUrlList: List<String>,
    var isLike: Boolean,
    var likeCount: Int,
    var likeCountStr: String,
    val publishTime: String,
    val replyId: Long? = null,
    val replyLevel: Int,
    var replyTotal: Int,
    val replyUserId: Long,
    val replyUserImage: String,
    val replyUserNickName: String,
    val targetUserId: Long,
    val targetUserImage: String,
    val targetUserNickName: String,
    val top: Int,
    val status: Int,
    val secondReplyId: Long? = null,
    val topicId: Long,
    val topicType: Int,
    val isOneself: Boolean,
    var hasExcept: Boolean = false
)
