/*
 * Gathers the "me" screen's network operations behind one entry point that wraps a single remote
 * data source. These operations cover logout, service and category lists, collections, uploads,
 * comments, profile, posts, follows, fans and Q&A. Each method passes its arguments unchanged to
 * the matching data source call and returns that Result as is. This layer adds no caching, mapping
 * or error handling, and holds no state beyond the data source reference.
 */
package com.jalvanor.api.me

import com.jalvanor.api.Result
import com.jalvanor.api.home.model.CancelCollectPostBean
import com.jalvanor.api.home.model.FirstCategory
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.login.model.LocalUserData
import com.jalvanor.api.me.model.Collect
import com.jalvanor.api.me.model.CommentData
import com.jalvanor.api.me.model.FansPageData
import com.jalvanor.api.me.model.FollowPageData
import com.jalvanor.api.me.model.InfoPostBean
import com.jalvanor.api.me.model.PersonalInfoData
import com.jalvanor.api.me.model.PostContent
import com.jalvanor.api.me.model.PostQA
import okhttp3.MultipartBody

class MeRepository(
    private val meRemoteDataSource: MeRemoteDataSource,
) {

    /**
     * Unlike the other methods, this is not a suspend function and returns nothing, so callers get
     * no Result to check whether logout succeeded.
     */
    fun loginOut() {
        meRemoteDataSource.loginOut()
    }

    suspend fun getMeService(code: String): Result<List<ResourceData>> = meRemoteDataSource.getMeService(code)

        /**
         * pageIndex is forwarded as given; this layer sets no page size and does no bounds
         * checking.
         */
        suspend fun getCollectQuery(
        moduleType: String,
        pageIndex: Int,
    ): Result<Collect> = meRemoteDataSource.getCollectQuery(moduleType, pageIndex)

    suspend fun getCancelCollect(
        cancelCollectPostBean: CancelCollectPostBean
    ): Result<Boolean> = meRemoteDataSource.getCancelCollect(cancelCollectPostBean)


    suspend fun postUploadImage(
        file: MultipartBody.Part
    ): Result<String> = meRemoteDataSource.postUploadImage(file)

    suspend fun postUploadInfo(
        infoPostBean: InfoPostBean
    ): Result<LocalUserData> = meRemoteDataSource.postUploadInfo(infoPostBean)

    suspend fun getSysList(code: String): Result<List<FirstCategory>> = meRemoteDataSource.getSysList(code)
    suspend fun getComment(
        topicType: String
    ): Result<List<CommentData>> = meRemoteDataSource.getComment(topicType)

    /**
     * Forwards to getPersonInfo, whose name differs from this method's.
     */
    suspend fun getPersonal(
        userId: String
    ): Result<PersonalInfoData> = meRemoteDataSource.getPersonInfo(userId)

    suspend fun getPostContent(
        topicType: String,
        userId: String,
        pageIndex: Int,
    ): Result<PostContent> = meRemoteDataSource.getPostContent(topicType, userId, pageIndex)

    /**
     * Takes pageIndex before userId, while getPostContent puts userId first; each order is
     * forwarded exactly as given.
     */
    suspend fun getFollowPage(
        pageIndex: Int,
        userId: String
    ): Result<FollowPageData> = meRemoteDataSource.getFollowPage(pageIndex, userId)

    suspend fun getFansPage(
        pageIndex: Int,
        userId: String
    ): Result<FansPageData> = meRemoteDataSource.getFansPage(pageIndex, userId)

    suspend fun getPostQA(): Result<List<PostQA>> = meRemoteDataSource.getPostQA()
}
