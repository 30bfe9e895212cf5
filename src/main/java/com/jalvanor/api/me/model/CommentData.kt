/*
 * Carries a comment's text, ids, status, image type and image URLs.
 */
package com.jalvanor.api.me.model

data class CommentData(
    val content: String,
    val id: Long,
    val imageType: Int,
    val topicId: Long,
    val imageUrlList: List<String>,
    val topicStatus: Int
)
