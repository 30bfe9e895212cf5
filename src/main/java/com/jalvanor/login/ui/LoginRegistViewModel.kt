/*
 * Drives the login screen's slide-picture and SMS-code requests. Each public call launches a
 * coroutine on the computation dispatcher, gets a Result from LoginCase, then switches to the main
 * dispatcher to post either the data or the exception message to LiveData the UI observes. Picture
 * failures go to error; SMS failures go to errorData and start a new picture request.
 */
package com.jalvanor.login.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalvanor.api.Result
import com.jalvanor.api.login.model.SlideCodeBean
import com.jalvanor.api.login.model.SmsCodeData
import com.jalvanor.api.login.model.SmsCodePostBean
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.login.domain.LoginCase

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginRegistViewModel(
        private val dispatcherProvider: CoroutinesDispatcherProvider,
        private val loginCase: LoginCase
) : ViewModel() {
    private val _slidePic = MutableLiveData<SlideCodeBean>()
    val slidePic = _slidePic
    private val _smsCode = MutableLiveData<SmsCodeData>()
    val smsCode = _smsCode
    private val _error = MutableLiveData<String>()
    val error = _error
    /**
     * Kept separate from error so observers can tell SMS failures from picture failures.
     */
    private val _errorData = MutableLiveData<String>()
    val errorData = _errorData


    fun getPic() {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = loginCase.getSlidePic()
            // LiveData.value may only be set on the main thread, hence the switch before
            // assigning.
            withContext(dispatcherProvider.main) {
                when (result) {
                    is Result.Success -> {
                        _slidePic.value = result.data
                    }
                    else -> {
                        _error.value = (result as Result.Error).exception.message
                    }
                }
            }
        }
    }

    fun getSmsCode(smsCodePostBean: SmsCodePostBean) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = loginCase.getSmsCode(smsCodePostBean)
            withContext(dispatcherProvider.main) {
                when (result) {
                    is Result.Success -> {
                        _smsCode.value = result.data
                    }
                    else -> {
                        // On failure, report the error and load a fresh slide picture
                        _errorData.value = (result as Result.Error).exception.message
                        // getPic launches its own coroutine, so this call returns at once without
                        // waiting for the new picture.
                        getPic()
                    }
                }
            }
        }
    }
}
