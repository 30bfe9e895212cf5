/*
 * Forwards every home-screen request to homeRemoteDataSource and returns that call's Result
 * unchanged, so handling of success and failure lives in the data source and in the callers. Each
 * method is a suspend function that only delegates: no argument is checked, defaulted, reordered
 * or cached, and the repository keeps no state besides its data source. Nothing here catches
 * exceptions, so anything the data source throws reaches the calling coroutine.
 */
package com.jalvanor.api.home

import com.jalvanor.api.Result
import com.jalvanor.api.article.model.ArticleCommentData
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.api.home.model.Article
import com.jalvanor.api.home.model.ArticleButtonInfo
import com.jalvanor.api.home.model.AspectData
import com.jalvanor.api.home.model.CancelCollectPostBean
import com.jalvanor.api.home.model.CancelLikePostBean
import com.jalvanor.api.home.model.CollectPostBean
import com.jalvanor.api.home.model.CommentPostBean
import com.jalvanor.api.home.model.CourseData
import com.jalvanor.api.home.model.CourseQueryData
import com.jalvanor.api.home.model.DefendGuideData
import com.jalvanor.api.home.model.FirstCategoryId
import com.jalvanor.api.home.model.HasNewNotice
import com.jalvanor.api.home.model.HomeArticleData
import com.jalvanor.api.home.model.LikePostBean
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.home.model.SearchData
import com.jalvanor.api.home.model.SearchList
import okhttp3.MultipartBody

/**
 * The data source is a public val, so callers can also reach it directly and bypass this layer.
 */
class HomeRepository(val homeRemoteDataSource: HomeRemoteDataSource) {

    suspend fun getResource(code: String): Result<List<ResourceData>> {
        return homeRemoteDataSource.getResource(code)
    }

    /**
     * Three of the four parameters are Strings, so swapping them at a call site still compiles;
     * the order here must match the data source's signature.
     */
    suspend fun getArticle(
        pageIndex: Int,
        fenceCode: String,
        instanceCode: String,
        scenesCode: String
    ): Result<HomeArticleData> {
        return homeRemoteDataSource.getArticle(pageIndex, fenceCode, instanceCode, scenesCode)
    }

    /**
     * source is forwarded as given to the hot, match and result searches alike; no range is
     * enforced here.
     */
    suspend fun getSearchHot(source: Int): Result<SearchData> {
        return homeRemoteDataSource.getSearchHot(source)
    }

    suspend fun getSearchMatch(keyword: String, source: Int): Result<List<String>> {
        return homeRemoteDataSource.getSearchMatch(keyword, source)
    }

    suspend fun getSearchResult(keyword: String, source: Int): Result<List<SearchList>> {
        return homeRemoteDataSource.getSearchResult(keyword, source)
    }

    /**
     * A null id is not rejected here; what happens with it depends wholly on getArticleDetail in
     * the data source.
     */
    suspend fun getArticleDetail(id: String?): Result<Article> {
        return homeRemoteDataSource.getArticleDetail(id)
    }

    /**
     * ids is a single nullable String handed over untouched, for both related courses and related
     * articles.
     */
    suspend fun getRelatedCourse(ids: String?): Result<List<CourseData>> {
        return homeRemoteDataSource.getRelatedCourse(ids)
    }

    suspend fun getRelatedArticle(ids: String?): Result<List<Article>> {
        return homeRemoteDataSource.getRelatedArticle(ids)
    }

    suspend fun getDict(code: String): Result<FirstCategoryId> {
        return homeRemoteDataSource.getDict(code)
    }

    /**
     * 课程
     */
    suspend fun getCourseQuery(firstCategoryId: String, pageIndex: Int): Result<CourseQueryData> {
        return homeRemoteDataSource.getCourseQuery(firstCategoryId, pageIndex)
    }

    suspend fun getArticleCategory(scenesCode: String): Result<List<DefendGuideData>> {
        return homeRemoteDataSource.getArticleCategory(scenesCode)
    }


    /**
     * fenceCode comes before scenesCode; both are Strings, so a swapped call compiles and sends
     * the wrong codes.
     */
    suspend fun getArticleScenes(
        fenceCode: String,
        scenesCode: String,
    ): Result<List<Article>> {
        return homeRemoteDataSource.getArticleScenes(fenceCode, scenesCode)
    }


    suspend fun getFocusAspect(code: String): Result<AspectData> {
        return homeRemoteDataSource.getFocusAspect(code)
    }


    suspend fun getChoose(): Result<List<CourseData>> {
        return homeRemoteDataSource.getChoose()
    }


    /**
     * Collect, like and their cancel calls all yield Result<Boolean> straight from the data
     * source, and a null bean is passed along rather than refused.
     */
    suspend fun getCollect(collectPostBean: CollectPostBean?): Result<Boolean> {
        return homeRemoteDataSource.getCollect(collectPostBean)
    }

    suspend fun getCancelCollect(cancelCollectPostBean: CancelCollectPostBean?): Result<Boolean> {
        return homeRemoteDataSource.getCancelCollect(cancelCollectPostBean)
    }

    suspend fun getLike(likePostBean: LikePostBean?): Result<Boolean> {
        return homeRemoteDataSource.getLike(likePostBean)
    }

    suspend fun getCancelLike(cancelLikePostBean: CancelLikePostBean?): Result<Boolean> {
        return homeRemoteDataSource.getCancelLike(cancelLikePostBean)
    }

    suspend fun getCourseSearchResult(keyword: String): Result<List<CourseData>> {
        return homeRemoteDataSource.getCourseSearchResult(keyword)
    }

    suspend fun getArticleButton(id: Long): Result<ArticleButtonInfo> {
        return homeRemoteDataSource.getArticleButton(id)
    }

    /**
     * userId may be null for both follow and cancel follow; neither method checks it before
     * forwarding.
     */
    suspend fun getFollow(userId: String?): Result<Boolean> {
        return homeRemoteDataSource.getFollow(userId)
    }

    suspend fun getCancelFollow(userId: String?): Result<Boolean> {
        return homeRemoteDataSource.getCancelFollow(userId)
    }

    suspend fun postComment(commentPostBean: CommentPostBean?): Result<ReplyData> {
        return homeRemoteDataSource.postComment(commentPostBean)
    }

    /**
     * The multipart part is neither built nor read here; the returned String is whatever the data
     * source yields for the upload.
     */
    suspend fun postImage(file: MultipartBody.Part?): Result<String> {
        return homeRemoteDataSource.postImage(file)
    }

    /**
     * order, pageIndex and replyType are all Int, so their argument order must stay aligned with
     * the data source or the values silently trade places.
     */
    suspend fun getReplyPage(
        commentId: Long,
        order: Int,
        pageIndex: Int,
        replyType: Int,
        idList: List<Long>?,
        endDate: String?
    ): Result<ArticleCommentData> {
        // idList and endDate are passed through untouched, even when the list is empty.
        return homeRemoteDataSource.getReplyPage(commentId, order, pageIndex, replyType, idList, endDate)
    }

    /**
     * Takes no input and returns the data source's HasNewNotice result as is.
     */
    suspend fun getGoodImport(): Result<HasNewNotice> {
        return homeRemoteDataSource.getGoodImport()
    }

}
