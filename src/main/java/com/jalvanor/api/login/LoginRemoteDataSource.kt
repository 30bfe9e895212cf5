/*
 * Wraps each login-related HxService endpoint in a suspend call that returns a Result. Each public
 * get method hands a private method of the same stem to safeApiCall, and that private method is
 * the only code that calls the service before passing the raw Retrofit response to
 * envelopeResponse. The two login flows, getLogin and getUvLogin, also copy the user id and token
 * from a successful response into tokenLocalDataSource before the Result is built. The other calls
 * leave the stored credentials untouched.
 */
package com.jalvanor.api.login

import com.jalvanor.api.ApiResponse
import com.jalvanor.api.HxService
import com.jalvanor.api.Result
import com.jalvanor.api.login.model.CheckLoginData
import com.jalvanor.api.login.model.LocalUserData
import com.jalvanor.api.login.model.LoginData
import com.jalvanor.api.login.model.LoginPostBean
import com.jalvanor.api.login.model.SlideCodeBean
import com.jalvanor.api.login.model.SmsCodeData
import com.jalvanor.api.login.model.SmsCodePostBean
import com.jalvanor.api.login.model.UvLoginPostBean
import com.jalvanor.api.util.RESPONSE_OK
import com.jalvanor.api.util.envelopeResponse
import com.jalvanor.api.util.safeApiCall
import retrofit2.Response

class LoginRemoteDataSource
    (val tokenLocalDataSource: AuthTokenLocalDataSource,
     private val loginLocalDataSource: LoginLocalDataSource,
     val service: HxService) {

    // The private slidePic does the actual request, and safeApiCall supplies the Result this
    // public entry point returns.
    suspend fun getSlidePic():Result<SlideCodeBean> = safeApiCall { slidePic() }
    private suspend fun slidePic(): Result<SlideCodeBean>{
        return envelopeResponse(service.getSlidePic())
    }

    suspend fun getSmsCode(smsCodePostBean: SmsCodePostBean):Result<SmsCodeData> = safeApiCall { smsCode(smsCodePostBean)}
    private suspend fun smsCode(smsCodePostBean: SmsCodePostBean):Result<SmsCodeData>{
        return envelopeResponse(service.getSmsCode(smsCodePostBean))
    }

    suspend fun getLogin(loginPostBean: LoginPostBean): Result<LoginData> =
        safeApiCall { login(loginPostBean) }
    private suspend fun login(loginPostBean: LoginPostBean): Result<LoginData> {
        val response = service.getLogin(loginPostBean)
        // The token is stored from the raw response before envelopeResponse runs, so whether it is
        // saved depends only on the checks in setLocalToken, not on how envelopeResponse maps the
        // response.
        setLocalToken(response)
        return envelopeResponse(response)
    }

    // Only queries the service with getCheckToken, so the stored userid and authToken are never
    // refreshed here.
    suspend fun getCheckLogin():Result<CheckLoginData> = safeApiCall { checkLogin()}
    private suspend fun checkLogin():Result<CheckLoginData>{
        return envelopeResponse(service.getCheckToken())
    }

    suspend fun getUvLogin(uvLoginPostBean:UvLoginPostBean):Result<LoginData> = safeApiCall { uvLogin(uvLoginPostBean)}
    private suspend fun uvLogin(uvLoginPostBean:UvLoginPostBean):Result<LoginData>{
        val response=service.getUvLogin(uvLoginPostBean)
        // Same ordering as login: credentials are saved from the raw response first, then it is
        // unwrapped.
        setLocalToken(response)
        return envelopeResponse(response)
    }

    // Overwrites both stored fields only when the HTTP call succeeded, the body status equals
    // RESPONSE_OK and data is non-null. For example, a 200 reply whose status differs from
    // RESPONSE_OK keeps the previous token.
    private fun setLocalToken (response:Response<ApiResponse<LoginData>>){
        if (response.isSuccessful){
            if(response.body()?.status == RESPONSE_OK){
                val data=response.body()?.data
                if (data != null) {
                    tokenLocalDataSource.userid=data.userId
                    tokenLocalDataSource.authToken=data.token
                }
            }

        }
    }
    private fun setLocalUser (value:LoginData):LocalUserData{
        return LocalUserData(hasInvite = value.hasInvite,
            hasPhone = value.hasPhone,
            inviteCode =  value.inviteCode,
            level = value.level,
            nickName = value.nickName,
            phoneNo = value.phoneNo,
            portrait = value.portrait,
            registerType = value.registerType,
            score = value.score,
            userId = value.userId,
            address = value.address ?:"",
            sex = value.sex ?: "",
            wechatAccount = value.wechatAccount ?:"")
    }
}
