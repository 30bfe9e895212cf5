/*
 * Holds one post entry with its text, images, topic details, view counts, article and article
 * video.
 */
package com.jalvanor.api.me.model

import com.jalvanor.api.home.model.Article
import com.jalvanor.api.home.model.ArticleVideo

/**
 * Every field is non-null, and imageUrlList is a MutableList, so holders can change the images
 * after construction.
 */
data class PostContentData(
        val content: String,
        val contentType: String,
        val id: Long,
        val imageType: Int,
        val imageUrlList: MutableList<String>,
        val publishTime: String,
        val topicId: Long,
        val topicStatus: Int,
        val topicTitle: String,
        val topicType: Int,
        val viewCount: Int,
        val viewCountStr: String,
        val article: Article,
        val articleVideo: ArticleVideo
)
