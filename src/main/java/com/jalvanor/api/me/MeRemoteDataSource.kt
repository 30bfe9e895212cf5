/*
 * Provides the profile ("me") features with their network calls and sign-out. Each public suspend
 * method hands a private helper to safeApiCall, and each helper passes the matching HxService
 * response to envelopeResponse, so every remote call here goes through the same two wrappers and
 * yields a Result. loginOut is the only method that neither suspends nor touches the network. It
 * works only on the two injected local data sources. The class keeps no mutable state beyond its
 * three constructor references.
 */
package com.jalvanor.api.me

import com.jalvanor.api.HxService
import com.jalvanor.api.Result
import com.jalvanor.api.home.model.CancelCollectPostBean
import com.jalvanor.api.home.model.FirstCategory
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.api.login.model.LocalUserData
import com.jalvanor.api.me.model.Collect
import com.jalvanor.api.me.model.CommentData
import com.jalvanor.api.me.model.FansPageData
import com.jalvanor.api.me.model.FollowPageData
import com.jalvanor.api.me.model.InfoPostBean
import com.jalvanor.api.me.model.PersonalInfoData
import com.jalvanor.api.me.model.PostContent
import com.jalvanor.api.me.model.PostQA
import com.jalvanor.api.util.envelopeResponse
import com.jalvanor.api.util.safeApiCall

import okhttp3.MultipartBody

/**
 * The two local data sources are used only by loginOut, and every other method uses only service.
 */
class MeRemoteDataSource(
    private val tokenLocalDataSource: AuthTokenLocalDataSource,
    private val loginLocalDataSource: LoginLocalDataSource,
    private val service: HxService) {


    /**
     * Clears the stored token first and then calls logout on the login data source. The method
     * does not suspend, so both calls run on the caller's thread.
     */
    fun loginOut(){
        tokenLocalDataSource.clearData()
        loginLocalDataSource.logout()
    }

    /**
     * The list inside a successful Result is returned as received, including when empty, because
     * nothing here filters or checks it.
     */
    suspend fun getMeService(code:String): Result<List<ResourceData>> {
        return safeApiCall { meService(code) }
    }
    private suspend fun meService(code: String): Result<List<ResourceData>> {
        return envelopeResponse(service.getResource(code))
    }

    /**
     * pageIndex is forwarded unchanged with no bounds check or offset, so the caller must supply
     * the numbering the service expects.
     */
    suspend fun getCollectQuery(moduleType:String,pageIndex:Int): Result<Collect> {
        return safeApiCall { collectQuery(moduleType,pageIndex) }
    }

    private suspend fun collectQuery(moduleType:String,pageIndex:Int): Result<Collect> {
        return envelopeResponse(service.getCollectQuery(moduleType,pageIndex))
    }

    /**
     * Despite the get prefix, this sends a CancelCollectPostBean, and the Boolean it returns comes
     * from the envelope.
     */
    suspend fun getCancelCollect(cancelCollectPostBean: CancelCollectPostBean): Result<Boolean> {
        return safeApiCall { cancelCollect(cancelCollectPostBean) }
    }
    private suspend fun cancelCollect(cancelCollectPostBean: CancelCollectPostBean): Result<Boolean> {
        return envelopeResponse(service.getCancelCollect(cancelCollectPostBean))
    }


    /**
     * Expects an already built MultipartBody.Part, so the caller must set the part's form field
     * name and media type.
     */
    suspend fun postUploadImage(file: MultipartBody.Part): Result<String> {
        return safeApiCall { uploadImage(file) }
    }

    private suspend fun uploadImage(file: MultipartBody.Part): Result<String> {
        return envelopeResponse(service.postAvater(file))
    }

    /**
     * Returns the updated user as LocalUserData but does not store it locally, so callers must
     * save it if they need it.
     */
    suspend fun postUploadInfo(infoPostBean: InfoPostBean): Result<LocalUserData> {
        return safeApiCall { uploadInfo(infoPostBean) }
    }

    private suspend fun uploadInfo(infoPostBean: InfoPostBean): Result<LocalUserData> {
        return envelopeResponse(service.postInfo(infoPostBean))
    }

    suspend fun getSysList(code: String): Result<List<FirstCategory>> {
        return safeApiCall { sysList(code) }
    }

    private suspend fun sysList(code: String): Result<List<FirstCategory>> {
        // The named argument binds code by parameter name, so reordering the service method's
        // parameters cannot silently swap values.
        return envelopeResponse(service.getSysList(code = code))
    }

    suspend fun getComment(topicType: String): Result<List<CommentData>> {
        return safeApiCall { comment(topicType) }
    }

    private suspend fun comment(topicType: String): Result<List<CommentData>> {
        return envelopeResponse(service.getComments(topicType = topicType))
    }

    suspend fun getPersonInfo(userId: String): Result<PersonalInfoData> {
        return safeApiCall { personalInfo(userId) }
    }

    private suspend fun personalInfo(userId: String): Result<PersonalInfoData> {
        return envelopeResponse(service.getPersonalInfo(userId))
    }

    /**
     * Arguments reach the service positionally as topicType, userId, pageIndex, so this order must
     * stay in step with the service declaration.
     */
    suspend fun getPostContent(topicType: String, userId: String, pageIndex: Int): Result<PostContent> {
        return safeApiCall { postContent(topicType,userId,pageIndex) }
    }
    private suspend fun postContent(topicType: String,userId: String,pageIndex: Int): Result<PostContent> {
        return envelopeResponse(service.getPostContent(topicType, userId,pageIndex))
    }

    /**
     * Unlike getPostContent, pageIndex comes before userId here and in getFansPage.
     */
    suspend fun getFollowPage(pageIndex: Int,userId:String): Result<FollowPageData> {
        return safeApiCall { followPage(pageIndex,userId)}
    }

    private suspend fun followPage(pageIndex: Int,userId:String): Result<FollowPageData> {
        return envelopeResponse(service.getFollowPage(pageIndex,userId))
    }
    suspend fun getFansPage(pageIndex: Int,userId:String): Result<FansPageData> {
        return safeApiCall { fansPage(pageIndex,userId)}
    }

    private suspend fun fansPage(pageIndex:Int, userId:String):Result<FansPageData> {
        return envelopeResponse(service.getFansPage(pageIndex,userId))
    }

    /**
     * Takes no input and caches nothing, so each call makes a new request.
     */
    suspend fun getPostQA(): Result<List<PostQA>> {
        return safeApiCall { postQA() }
    }
    private suspend fun postQA(): Result<List<PostQA>> {
        return envelopeResponse(service.getPostQA())
    }
}
