/*
 * Video data keyed by articleId; duration and thumbnail size travel alongside their URL strings.
 */
package com.jalvanor.api.home.model

data class ArticleVideo(
    val articleId: Long,
    val videoDuration: Int,
    val videoDurationStr: String,
    val videoImgHeight: Int,
    val videoImgPath: String,
    val videoImgWidth: Int,
    val videoUrl: String
)
