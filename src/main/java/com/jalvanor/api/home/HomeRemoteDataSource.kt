/*
 * Exposes the home, search, article, course, social-action and upload endpoints of HxService as
 * suspend functions that return Result. Every method follows one path: its arguments go unchanged
 * into a single HxService call, the response goes through envelopeResponse, and that work runs
 * inside safeApiCall, which yields the Result. The class keeps no state beyond the injected
 * service, so the methods need no call order and can be called independently. Nullable arguments
 * are never checked here, and a null reaches the service as it is.
 */
package com.jalvanor.api.home

import com.jalvanor.api.HxService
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
import com.jalvanor.api.util.envelopeResponse
import com.jalvanor.api.util.safeApiCall

import okhttp3.MultipartBody

/**
 * Holds only the service reference, and every call goes straight to it with nothing cached between
 * calls.
 */
class HomeRemoteDataSource(
    val service: HxService
) {

    suspend fun getResource(code:String?): Result<List<ResourceData>> = safeApiCall {
        envelopeResponse(service.getResource(code))
    }


    /**
     * The three String? codes are positional, so swapping fenceCode, instanceCode and scenesCode
     * still compiles; keep the order matched to getArticleQery. pageIndex is not range-checked
     * here.
     */
    suspend fun getArticle(pageIndex: Int, fenceCode: String?, instanceCode: String?, scenesCode: String?): Result<HomeArticleData> =
         safeApiCall {
             envelopeResponse(service.getArticleQery(pageIndex,fenceCode,instanceCode,scenesCode))
        }

    /**
     * source is an Int passed straight through, just as getSearchMatch and getSearchResult pass
     * theirs.
     */
    suspend fun getSearchHot(source:Int): Result<SearchData> =
        safeApiCall {
            envelopeResponse(service.getSearchHot(source))
        }


    suspend fun getSearchMatch(keyword:String?,source:Int): Result<List<String>> =
        safeApiCall {
            envelopeResponse(service.getMatch(keyword,source))
        }

    suspend fun getSearchResult(keyword:String?,source:Int): Result<List<SearchList>> =
        safeApiCall {
            envelopeResponse(service.getSearchResult(keyword,source))
        }

    suspend fun getArticleDetail(id:String?): Result<Article> =
        safeApiCall {
            envelopeResponse(service.getArticleDetail(id))
        }

    /**
     * ids is one String forwarded unchanged, with no splitting or joining done here;
     * getRelatedArticle handles its ids the same way.
     */
    suspend fun getRelatedCourse(ids:String?): Result<List<CourseData>> =
        safeApiCall {
            envelopeResponse(service.getRelatedCourse(ids))
        }

    suspend fun getRelatedArticle(ids:String?): Result<List<Article>> =
        safeApiCall {
            envelopeResponse(service.getRelatedArticle(ids))
        }

    suspend fun getDict(code:String?): Result<FirstCategoryId> =
        safeApiCall { envelopeResponse(service.getDict(code)) }

    suspend fun getCourseQuery(firstCategoryId:String?,pageIndex:Int): Result<CourseQueryData> =
        safeApiCall {
            envelopeResponse(service.getCourseQuery(firstCategoryId,pageIndex))
        }

    suspend fun getArticleCategory(scenesCode:String?): Result<List<DefendGuideData>> =
        safeApiCall {
            envelopeResponse(service.getArticleCategory(scenesCode))
        }

    suspend fun getArticleScenes(fenceCode:String?,scenesCode:String?): Result<List<Article>> =
        safeApiCall {
            envelopeResponse(service.getArticleScenes(fenceCode,scenesCode))
        }

    suspend fun getFocusAspect(code:String?): Result<AspectData> =
        safeApiCall {
            envelopeResponse(service.getFocusAspect(code))
        }

    suspend fun getChoose(): Result<List<CourseData>> =
        safeApiCall {
            envelopeResponse(service.getChoose())
        }

    /**
     * Though named get*, this method and the like, cancel-like and cancel-collect methods below
     * only forward the given bean, which may be null, and return the service's Boolean wrapped in
     * Result.
     */
    suspend fun getCollect(collectPostBean: CollectPostBean?): Result<Boolean> =
        safeApiCall {
            envelopeResponse(service.getCollect(collectPostBean))
        }


    suspend fun getCancelCollect(cancelCollectPostBean: CancelCollectPostBean?): Result<Boolean> =
        safeApiCall {
            envelopeResponse(service.getCancelCollect(cancelCollectPostBean))
        }


    suspend fun getLike(likePostBean: LikePostBean?): Result<Boolean> =
        safeApiCall {
            envelopeResponse(service.getLike(likePostBean))
        }

    suspend fun getCancelLike(cancelLikePostBean: CancelLikePostBean?): Result<Boolean> =
        safeApiCall {
            envelopeResponse(service.getCancelLike(cancelLikePostBean))
        }

    suspend fun getCourseSearchResult(keyword:String?): Result<List<CourseData>> =
        safeApiCall {
            envelopeResponse(service.getCourseSearch(keyword))
        }

    /**
     * id is a non-null Long here, unlike the String? ids that the other article methods take.
     */
    suspend fun getArticleButton(id:Long): Result<ArticleButtonInfo> =
        safeApiCall {
            envelopeResponse(service.getButtonInfo(id))
        }

    /**
     * Maps to service.cancelFollow, and getFollow below maps to service.follow, so these method
     * names differ from the service names.
     */
    suspend fun getCancelFollow(userId:String?): Result<Boolean> =
        safeApiCall {
            envelopeResponse(service.cancelFollow(userId))
        }

    suspend fun getFollow(userId: String?): Result<Boolean> =
        safeApiCall {
            envelopeResponse(service.follow(userId))
        }

    /**
     * Returns ReplyData rather than the Boolean of the other posting calls, and the bean is sent
     * even if it is null.
     */
    suspend fun postComment(commentPostBean: CommentPostBean?): Result<ReplyData> =
        safeApiCall { envelopeResponse(service.postComment(commentPostBean)) }

    /**
     * A null part is forwarded to postImage without a check, and the result is the String the
     * service returns.
     */
    suspend fun postImage(file: MultipartBody.Part?): Result<String> =
        safeApiCall { envelopeResponse(service.postImage(file)) }

    suspend fun getReplyPage(
        commentId: Long,
        order: Int,
        pageIndex: Int,
        replyType: Int,
        idList: List<Long>?,
        endDate: String?
    ): Result<ArticleCommentData> =safeApiCall {
        // order, pageIndex and replyType are all Int, so swapping any two still compiles. Keep
        // this order aligned with service.getReplyPage. idList and endDate are forwarded even when
        // null.
        envelopeResponse(service.getReplyPage(commentId, order, pageIndex, replyType, idList, endDate))
    }

    /**
     * Takes no arguments, and the HasNewNotice result comes from service.getGoodImport.
     */
    suspend fun getGoodImport(): Result<HasNewNotice> = safeApiCall {
        envelopeResponse(service.getGoodImport())
    }
}
