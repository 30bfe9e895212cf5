/*
 * Passes the five login operations straight through to LoginRemoteDataSource, forwarding each
 * argument unchanged and returning its Result as-is. It keeps no state of its own, so any
 * credential storage comes from the data source.
 */
package com.jalvanor.api.login

import com.jalvanor.api.Result
import com.jalvanor.api.login.model.CheckLoginData
import com.jalvanor.api.login.model.LoginData
import com.jalvanor.api.login.model.LoginPostBean
import com.jalvanor.api.login.model.SlideCodeBean
import com.jalvanor.api.login.model.SmsCodeData
import com.jalvanor.api.login.model.SmsCodePostBean
import com.jalvanor.api.login.model.UvLoginPostBean

class LoginRepository(val loginRemoteDataSource: LoginRemoteDataSource) {
    suspend fun getSlidePic(): Result<SlideCodeBean> {
        return loginRemoteDataSource.getSlidePic()
    }

    suspend fun getSmsCode(smsCodePostBean: SmsCodePostBean): Result<SmsCodeData> {
        return loginRemoteDataSource.getSmsCode(smsCodePostBean)
    }

    /**
     * Through the data source, a successful login also replaces the stored user id and auth token.
     */
    suspend fun getLogin(loginPostBean: LoginPostBean): Result<LoginData> {
        return loginRemoteDataSource.getLogin(loginPostBean)
    }

    suspend fun getCheckLogin(): Result<CheckLoginData> {
        return loginRemoteDataSource.getCheckLogin()
    }

    /**
     * Has the same token-storing side effect as getLogin.
     */
    suspend fun getUvLogin(uvLoginPostBean: UvLoginPostBean):Result<LoginData>{
        return loginRemoteDataSource.getUvLogin(uvLoginPostBean)
    }
}
