/*
 * A thin use-case layer over HomeRepository for the home, search, course and article screens. Each
 * suspend function hands its arguments unchanged to the repository method of the same name and
 * returns the Result it gets back. No caching, mapping or error handling happens here, so any
 * failure reaches the caller inside that Result. Callers need a coroutine to use these methods,
 * and they decide what order the calls run in.
 */
package com.jalvanor.home.domain

import com.jalvanor.api.Result
import com.jalvanor.api.home.HomeRepository
import com.jalvanor.api.home.model.Article
import com.jalvanor.api.home.model.ArticleButtonInfo
import com.jalvanor.api.home.model.CancelCollectPostBean
import com.jalvanor.api.home.model.CancelLikePostBean
import com.jalvanor.api.home.model.CollectPostBean
import com.jalvanor.api.home.model.AspectData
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

/**
 * Holds no state of its own besides the repository reference.
 */
class HomeCase(val homeRepository: HomeRepository) {
    suspend fun getResource(code: String): Result<List<ResourceData>>{
        return homeRepository.getResource(code)
    }

    /**
     * The three codes are forwarded in the order they arrive, and all are Strings, so swapping
     * fenceCode and scenesCode at a call site would still compile.
     */
    suspend fun getArticle(
        pageIndex: Int,
        fenceCode: String,
        instanceCode: String,
        scenesCode: String
    ): Result<HomeArticleData> {
        return homeRepository.getArticle(pageIndex,fenceCode,instanceCode,scenesCode)
    }

    suspend fun getSearchHot(source: Int): Result<SearchData> {
        return homeRepository.getSearchHot(source)
    }

    /**
     * getSearchHot and getSearchResult take the same source Int, which lets one screen pass one
     * value to all three search calls.
     */
    suspend fun getSearchMatch(keyword: String, source : Int): Result<List<String>> {
        return homeRepository.getSearchMatch(keyword,source)
    }

    suspend fun getSearchResult(keyword: String, source: Int): Result<List<SearchList>> {
        return homeRepository.getSearchResult(keyword,source)
    }

    suspend fun getDict(code: String): Result<FirstCategoryId> {
        return homeRepository.getDict(code)
    }

    suspend fun getCourseQuery(firstCategoryId: String, pageIndex: Int): Result<CourseQueryData> {
        return homeRepository.getCourseQuery(firstCategoryId,pageIndex)
    }

    suspend fun getArticleCategory(scenesCode: String): Result<List<DefendGuideData>> {
        return homeRepository.getArticleCategory(scenesCode)
    }

    suspend fun getArticleScenes(fenceCode: String, scenesCode: String):  Result<List<Article>> {
        return homeRepository.getArticleScenes(fenceCode,scenesCode)
    }

    suspend fun getFocusAspect(code: String): Result<AspectData> {
        return homeRepository.getFocusAspect(code)
    }

    suspend fun getChoose(): Result<List<CourseData>> {
        return homeRepository.getChoose()
    }

    suspend fun getCourseSearchResult(keyword: String): Result<List<CourseData>> {
        return homeRepository.getCourseSearchResult(keyword)
    }

    suspend fun getGoodImport(): Result<HasNewNotice> {
        return homeRepository.getGoodImport()
    }


    /**
     * id is nullable and forwarded as-is; the repository, not this class, decides what a null id
     * yields.
     */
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
     * This call and the three below it accept null post beans and pass them on unchecked,
     * returning the repository's Result<Boolean>.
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
     * Unlike getArticleDetail, this takes the article id as a non-null Long rather than a nullable
     * String.
     */
    suspend fun getArticleButton(id: Long): Result<ArticleButtonInfo> {
        return homeRepository.getArticleButton(id)
    }
}
