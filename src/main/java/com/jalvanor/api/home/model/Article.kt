/*
 * Holds one article record as a plain data class with no behaviour, nesting category, totals,
 * video, author, images and tags in their own types.
 */
package com.jalvanor.api.home.model

/**
 * Only hasCollect, hasGood and hasFollow are var, so they can change after construction; as data
 * class properties they feed equals and hashCode, so changing them changes both.
 */
data class Article(
    val articleCategory: ArticleCategory,
    val articleIds: String,
    val affirm: String,
    val articleTotal: ArticleTotal,
    val articleVideo: ArticleVideo,
    val author: Author,
    val authorId: Long,
    val categoryId: Int,
    val content: String,
    val contentHead: String,
    val courseIds: String,
    val detailUrl: String,
    val fitGrade: String,
    val gmtCreate: String,
    val gmtPublishStr: String,
    var hasCollect: Int,
    var hasGood: Int,
    val hasTop: Int,
    var hasFollow: Int,
    val id: Long,
    val imgList: List<Img>,
    val originText: String,
    val originType: Int,
    val summary: String,
    val tagIds: String,
    val tagList: List<Tag>,
    val title: String
)
