/*
 * Forwards the me-screen requests to MeRepository. Each suspend method passes its arguments
 * unchanged to a single repository call and returns that call's Result as it comes back. Success
 * and failure handling therefore rests with the repository and the callers. loginOut is the one
 * call that does not suspend.
 */
package com.jalvanor.me.domain

import com.jalvanor.api.Result
import com.jalvanor.api.home.model.CancelCollectPostBean
import com.jalvanor.api.home.model.FirstCategory
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.login.model.LocalUserData
import com.jalvanor.api.me.MeRepository
import com.jalvanor.api.me.model.Collect
import com.jalvanor.api.me.model.CommentData
import com.jalvanor.api.me.model.FansPageData
import com.jalvanor.api.me.model.FollowPageData
import com.jalvanor.api.me.model.InfoPostBean
import com.jalvanor.api.me.model.PersonalInfoData
import com.jalvanor.api.me.model.PostContent
import com.jalvanor.api.me.model.PostQA
import okhttp3.MultipartBody

/**
 * Keeps no state besides the repository passed in, so one instance can be shared by any callers.
 */
class MeCase(private val meRepository: MeRepository) {
    fun loginOut() {
        meRepository.loginOut()
    }

    suspend fun getMeService(code:String): Result<List<ResourceData>> {
        return meRepository.getMeService(code)
    }

    /**
     * pageIndex goes through unchanged; the repository decides which number is the first page.
     */
    suspend fun getCollectQuery(moduleType:String,pageIndex: Int): Result<Collect> {
        return meRepository.getCollectQuery(moduleType,pageIndex)
    }

    suspend fun getCancelCollect(cancelCollectPostBean: CancelCollectPostBean): Result<Boolean> {
        return meRepository.getCancelCollect(cancelCollectPostBean)
    }
    suspend fun postUploadImage(file: MultipartBody.Part): Result<String>{
        return meRepository.postUploadImage(file)
    }

    suspend fun postUploadInfo(infoPostBean: InfoPostBean): Result<LocalUserData>{
        return meRepository.postUploadInfo(infoPostBean)
    }


    suspend fun getSysList(code:String):Result<List<FirstCategory>>{
        return meRepository.getSysList(code)
    }


    suspend fun getComment(topicType:String):Result<List<CommentData>>{
        return meRepository.getComment(topicType)
    }

    /**
     * Forwards to getPersonal, whose name differs from this method's.
     */
    suspend fun getPersonInfo(userId:String):Result<PersonalInfoData>{
        return meRepository.getPersonal(userId)
    }

    suspend fun getPostContent(topicType:String, userId: String, pageIndex:Int):Result<PostContent>{
        return meRepository.getPostContent(topicType, userId,pageIndex)
    }

    /**
     * Takes pageIndex before userId, while getPostContent takes pageIndex last, so positional
     * callers must match each signature.
     */
    suspend fun getFollowPage(pageIndex: Int,userId:String):Result<FollowPageData> {
        return meRepository.getFollowPage(pageIndex,userId)
    }
    suspend fun getFansPage(pageIndex: Int,userId: String):Result<FansPageData> {
        return meRepository.getFansPage(pageIndex,userId)
    }

    suspend fun getPostQA():Result<List<PostQA>>{
        return meRepository.getPostQA()
    }

}
