/*
 * Wraps the login data calls behind one use-case object. Each suspend method forwards its argument
 * unchanged to a repository and returns that repository's Result as is, so callers run them from a
 * coroutine and handle success or failure themselves.
 */
package com.jalvanor.login.domain

import com.jalvanor.api.Result
import com.jalvanor.api.app.AppRepository
import com.jalvanor.api.login.LoginRepository
import com.jalvanor.api.login.model.CheckLoginData
import com.jalvanor.api.login.model.LocalUserData
import com.jalvanor.api.login.model.LoginData
import com.jalvanor.api.login.model.LoginPostBean
import com.jalvanor.api.login.model.SlideCodeBean
import com.jalvanor.api.login.model.SmsCodeData
import com.jalvanor.api.login.model.SmsCodePostBean
import com.jalvanor.api.login.model.UvLoginPostBean

class LoginCase(val loginRepository: LoginRepository,val appRepository: AppRepository) {

    suspend fun getSlidePic(): Result<SlideCodeBean> = loginRepository.getSlidePic()
    suspend fun getSmsCode(smsCodePostBean: SmsCodePostBean): Result<SmsCodeData> = loginRepository.getSmsCode(smsCodePostBean)
    suspend fun getLogin(loginPostBean: LoginPostBean): Result<LoginData> = loginRepository.getLogin(loginPostBean)
    suspend fun getCheckLogin(): Result<CheckLoginData> = loginRepository.getCheckLogin()
    suspend fun getUvLogin(uvLoginPostBean: UvLoginPostBean): Result<LoginData> = loginRepository.getUvLogin(uvLoginPostBean)

    /**
     * Profile lookup is the only call routed to appRepository; every other method here goes to
     * loginRepository.
     */
    suspend fun getUserInfo(): Result<LocalUserData> = appRepository.getUserInfo()
}
