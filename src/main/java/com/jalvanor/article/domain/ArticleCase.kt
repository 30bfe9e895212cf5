/*
 * Exposes article-screen operations as suspend calls, each forwarding its arguments unchanged to
 * one of two repositories and returning that repository's Result as-is. Comment details,
 * knowledge-comment pages, like pages, tags and tag pages go to articleRepository. Article detail,
 * related content, collect, like and follow toggles, button info, comment and image posting, and
 * reply pages go to homeRepository. The only state held is the two repository references, so the
 * calls need no set order.
 */
package com.jalvanor.article.domain

import com.jalvanor.api.Result
import com.jalvanor.api.article.ArticleRepository
import com.jalvanor.api.article.model.ArticleCommentData
import com.jalvanor.api.article.model.ArticleLikeData
import com.jalvanor.api.article.model.ArticleTagData
import com.jalvanor.api.article.model.ArticleTagPageData
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.api.home.HomeRepository
import com.jalvanor.api.home.model.Article
import com.jalvanor.api.home.model.ArticleButtonInfo
import com.jalvanor.api.home.model.CancelCollectPostBean
import com.jalvanor.api.home.model.CancelLikePostBean
import com.jalvanor.api.home.model.CollectPostBean
import com.jalvanor.api.home.model.CommentPostBean
import com.jalvanor.api.home.model.CourseData
import com.jalvanor.api.home.model.LikePostBean

import okhttp3.MultipartBody

/**
 * Both repositories are supplied by the caller and kept for the object's lifetime; no method here
 * catches exceptions, so anything a repository call throws reaches the suspending caller.
 */
class ArticleCase(
    private val articleRepository: ArticleRepository,
    private val homeRepository: HomeRepository
) {
    /**
     * replyId is a non-null Long, unlike the nullable String ids taken by the homeRepository
     * lookups below.
     */
    suspend fun getCommentDetail(replyId: Long): Result<ReplyData> {
        return articleRepository.getCommentDetail(replyId)
    }

    suspend fun getArticleDetail(id: String?): Result<Article> {
        return homeRepository.getArticleDetail(id)
    }

    suspend fun getRelatedCourse(ids: String?): Result<List<CourseData>> {
        return homeRepository.getRelatedCourse(ids)
    }

    suspend fun getRelatedArticle(ids: String?): Result<List<Article>> {
        return homeRepository.getRelatedArticle(ids)
    }

    /**
     * This collect/cancel pair and the like/cancel pair below each take a nullable request bean
     * and pass null through unchanged; the Boolean in the Result is whatever the repository
     * reports.
     */
    suspend fun getCollect(collectPostBean: CollectPostBean?): Result<Boolean> {
        return homeRepository.getCollect(collectPostBean)
    }

    suspend fun getCancelCollect(cancelCollectPostBean: CancelCollectPostBean?): Result<Boolean> {
        return homeRepository.getCancelCollect(cancelCollectPostBean)
    }

    suspend fun getLike(likePostBean: LikePostBean?): Result<Boolean> {
        return homeRepository.getLike(likePostBean)
    }

    suspend fun getCancelLike(cancelLikePostBean: CancelLikePostBean?): Result<Boolean> {
        return homeRepository.getCancelLike(cancelLikePostBean)
    }

    /**
     * Follow and unfollow take only the nullable userId and no request bean.
     */
    suspend fun getFollow(userId: String?): Result<Boolean> {
        return homeRepository.getFollow(userId)
    }

    suspend fun getCancelFollow(userId: String?): Result<Boolean> {
        return homeRepository.getCancelFollow(userId)
    }

    suspend fun getArticleButton(id: Long): Result<ArticleButtonInfo> {
        return homeRepository.getArticleButton(id)
    }

    suspend fun postComment(commentPostBean: CommentPostBean?): Result<ReplyData> {
        return homeRepository.postComment(commentPostBean)
    }

    suspend fun postImage(file: MultipartBody.Part?): Result<String> {
        return homeRepository.postImage(file)
    }

    /**
     * Served by homeRepository even though it returns the same ArticleCommentData as getKnowPage.
     * All six arguments, including a null idList or endDate, are forwarded in the same order.
     */
    suspend fun getReplyPage(commentId: Long, order: Int, pageIndex: Int, replyType: Int, idList: List<Long>?, endDate: String?): Result<ArticleCommentData> {
        return homeRepository.getReplyPage(commentId, order, pageIndex, replyType, idList, endDate)
    }

    /**
     * Unlike getReplyPage, this takes no order argument and is served by articleRepository; its
     * five arguments keep the same relative order.
     */
    suspend fun getKnowPage(commentId: Long, pageIndex: Int, replyType: Int, idList: List<Long>?, endDate: String?):Result<ArticleCommentData> {
        return articleRepository.getKnowPage(commentId, pageIndex, replyType, idList, endDate)
    }

    suspend fun getLikePage(resourceId: Long, pageIndex: Int, moduleType: Int):Result<ArticleLikeData> {
        return articleRepository.getLikePage(resourceId, pageIndex, moduleType)
    }

    suspend fun getArticleTag(id: Long):Result<ArticleTagData> {
        return articleRepository.getArticleTag(id)
    }

    /**
     * pageIndex is forwarded as given; no paging bounds are checked here.
     */
    suspend fun getTagPage(id:Long, pageIndex:Int):Result<ArticleTagPageData> {
        return articleRepository.getTagPage(id, pageIndex)
    }
}
