package com.jalvanor.api.me.model

import com.jalvanor.api.course.model.CourseBean
import com.jalvanor.api.home.model.Article

/**
 * 收藏文章列表数据
 * @property chose
 * @property collectId
 * @property moduleType
 * @property courseBasicMsg
 * @property article
 */
data class CollectArticle(
    /**编辑布尔值 用于做UI交互*/
    var chose: Boolean,
    val collectId: Int,
    val moduleType: String,
    val courseBasicMsg: CourseBean,
    val article: Article,
)
