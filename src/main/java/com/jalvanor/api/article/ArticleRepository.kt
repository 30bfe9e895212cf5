/*
 * Gives callers one entry point for article data. Each method forwards its arguments unchanged to
 * ArticleRemoteDataSource and returns that call's Result as is. It adds no caching, retry, mapping
 * or state of its own.
 */
package com.jalvanor.api.article

import com.jalvanor.api.Result
import com.jalvanor.api.article.model.ArticleCommentData
import com.jalvanor.api.article.model.ArticleLikeData
import com.jalvanor.api.article.model.ArticleTagData
import com.jalvanor.api.article.model.ArticleTagPageData
import com.jalvanor.api.article.model.ReplyData

/**
 * The data source is the only dependency, so every method's outcome depends on it alone.
 */
class ArticleRepository(private val  articleRemoteDataSource: ArticleRemoteDataSource) {
    suspend fun getCommentDetail(replyId: Long) :Result<ReplyData>{
        return  articleRemoteDataSource.getCommentDetail(replyId)
    }

    /**
     * A null idList or endDate stays null; nothing is replaced with an empty value here.
     */
    suspend fun getKnowPage(commentId: Long, pageIndex: Int, replyType: Int, idList: List<Long>?, endDate:String?):Result<ArticleCommentData>{
        return articleRemoteDataSource.getKnowPage(commentId,pageIndex,replyType,idList,endDate)
    }

    /**
     * Returns the data source's Result directly, so failures reach the caller in whatever form
     * safeApiCall and envelopeResponse produce.
     */
    suspend fun getLikePage(resourceId: Long, pageIndex: Int, moduleType: Int) :Result<ArticleLikeData>{
        return articleRemoteDataSource.getLikePage(resourceId,pageIndex,moduleType)
    }

    suspend fun getArticleTag(id: Long) :Result<ArticleTagData>{
        return articleRemoteDataSource.getArticleTag(id)
    }

    /**
     * pageIndex is forwarded as given; no paging check is done at this layer.
     */
    suspend fun getTagPage(id: Long, pageIndex: Int) :Result<ArticleTagPageData>{
        return articleRemoteDataSource.getTagPage(id,pageIndex)
    }
}
