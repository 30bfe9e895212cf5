/*
 * Runs login and user-info requests through LoginCase for a login screen and publishes each
 * outcome through LiveData. Each call launches in viewModelScope on the computation dispatcher and
 * switches to the main dispatcher before writing any LiveData value. A successful login sets the
 * UaManager token, writes IS_LOGIN through SPUtils and sets the login flag on MutableUtils, then
 * emits the LoginData. Failures publish only the exception message, to loginError for login and to
 * error for getUserInfo.
 */
package com.jalvanor.login.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalvanor.api.Result
import com.jalvanor.api.login.model.LoginData
import com.jalvanor.api.login.model.LoginPostBean
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.core.util.MutableUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.login.domain.LoginCase
import com.lanmevel.uamodule.UaManager

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginSecurityViewModel(
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val loginCase: LoginCase
) :
    ViewModel() {
    private val _login = MutableLiveData<LoginData>()
    val login: MutableLiveData<LoginData> = _login

    private val _hasUserinfo = MutableLiveData<Boolean>()
    val hasUserinfo: MutableLiveData<Boolean> = _hasUserinfo

    private val _error = MutableLiveData<String?>()
    val error: MutableLiveData<String?> = _error

    private val _loginError = MutableLiveData<String?>()
    val loginError: MutableLiveData<String?> = _loginError

    fun login(loginPostBean: LoginPostBean) {
        viewModelScope.launch(dispatcherProvider.computation) {
            when (val result = loginCase.getLogin(loginPostBean)) {
                is Result.Success<LoginData> -> {
                    withContext(dispatcherProvider.main) {
                        // The token and login flags are set before _login is emitted, so observers
                        // of login already find them in place.
                        UaManager.getInstance().token = result.data.token
                        SPUtils.encode("IS_LOGIN", true)
                        MutableUtils.setLogin(true)
                        _login.value = result.data
                    }
                }
                is Result.Error -> {
                    withContext(dispatcherProvider.main) {
                        // The exception message can be null, which is why this LiveData holds
                        // String?.
                        _loginError.value = result.exception.message
                    }
                }
            }
        }

    }

    fun getUserInfo() {
        viewModelScope.launch(dispatcherProvider.computation) {
            when (val result = loginCase.getUserInfo()) {
                is Result.Success<*> -> {
                    withContext(dispatcherProvider.main) {
                        // Only true is ever posted here, and a failure goes to error instead, so
                        // hasUserinfo never becomes false.
                        _hasUserinfo.value = true
                    }
                }
                is Result.Error -> {
                    withContext(dispatcherProvider.main) {
                        _error.value = result.exception.message
                    }
                }
            }
        }
    }
}
