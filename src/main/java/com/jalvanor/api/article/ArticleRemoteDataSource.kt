/*
 * Fetches article data through HxService: a single comment reply, a paged comment list, a page of
 * likes, a tag, and a page for a tag. Each public method passes a lambda to safeApiCall. That
 * lambda calls a private twin, which hands the service response to envelopeResponse. Between them,
 * those two helpers decide what the caller's Result holds. The class keeps no state beyond
 * service.
 */
package com.jalvanor.api.article

import com.jalvanor.api.HxService
import com.jalvanor.api.Result
import com.jalvanor.api.article.model.ArticleCommentData
import com.jalvanor.api.article.model.ArticleLikeData
import com.jalvanor.api.article.model.ArticleTagData
import com.jalvanor.api.article.model.ArticleTagPageData
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.api.util.envelopeResponse
import com.jalvanor.api.util.safeApiCall

/**
 * service is public, so code holding this data source can also call HxService directly, outside
 * safeApiCall.
 */
class ArticleRemoteDataSource(val service: HxService) {
    suspend fun getCommentDetail(replyId: Long): Result<ReplyData> {
        // The lambda runs inside safeApiCall, so how a thrown error becomes a Result is up to
        // safeApiCall, not this method.
        return safeApiCall {
            commentDetail(replyId)
        }
    }

    /**
     * Kept private so that, within this class, the service call is reached only through the
     * safeApiCall wrapper in getCommentDetail.
     */
    private suspend fun commentDetail(replyId: Long): Result<ReplyData> {
        return envelopeResponse(service.getCommentDetail(replyId))
    }

    /**
     * idList and endDate may be null; they reach service.getKnowPage unchanged, null included, in
     * the same argument order.
     */
    suspend fun getKnowPage(commentId: Long, pageIndex: Int, replyType: Int, idList: List<Long>?,
                            endDate:String?) : Result<ArticleCommentData>{
        return safeApiCall {
            knowPage(commentId,pageIndex,replyType,idList,endDate)
        }
    }

    private suspend fun knowPage(commentId: Long, pageIndex: Int, replyType: Int, idList: List<Long>?,
                                 endDate:String?) : Result<ArticleCommentData>{
        return envelopeResponse(service.getKnowPage(commentId,pageIndex,replyType,idList,endDate))
    }

    /**
     * resourceId, pageIndex and moduleType go to service.getLikePage as given; no range or value
     * check is made here.
     */
    suspend fun getLikePage(resourceId: Long, pageIndex: Int, moduleType: Int) : Result<ArticleLikeData>{
        return safeApiCall {
            likePage(resourceId,pageIndex,moduleType)
        }
    }

    private suspend fun likePage(resourceId: Long, pageIndex: Int, moduleType: Int) : Result<ArticleLikeData>{
        return envelopeResponse(service.getLikePage(resourceId,pageIndex,moduleType))
    }

    suspend fun getArticleTag(id: Long) : Result<ArticleTagData>{
        return safeApiCall {
            articleTag(id)
        }
    }

    private suspend fun articleTag(id: Long) : Result<ArticleTagData>{
        return envelopeResponse(service.getArticleTag(id))
    }

    /**
     * tagPage is called with id and pageIndex unchanged; nothing here checks that pageIndex is
     * positive.
     */
    suspend fun getTagPage(id: Long, pageIndex: Int) : Result<ArticleTagPageData>{
        return safeApiCall {
            tagPage(id,pageIndex)
        }
    }

    private suspend fun tagPage(id: Long, pageIndex: Int) : Result<ArticleTagPageData>{
        return envelopeResponse(service.getTagPage(id,pageIndex))
    }
}
