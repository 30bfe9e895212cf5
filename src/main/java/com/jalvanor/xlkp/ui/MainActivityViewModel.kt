/*
 * Fetches the signed-in user, the login status and a notice flag for the main screen. Each public
 * method launches a coroutine on the computation dispatcher, calls one use case, then switches to
 * the main dispatcher to apply the result. Only a success result has any effect; any other result
 * is dropped without a signal. The login status and notice flag reach observers through two
 * LiveData fields, while the user is written to the local login store instead.
 */
package com.jalvanor.xlkp.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvanor.api.Result
import com.jalvanor.api.home.model.HasNewNotice
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.api.login.model.CheckLoginData
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.home.domain.HomeCase
import com.jalvanor.login.domain.LoginCase
import com.jalvanor.xlkp.domain.AppCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivityViewModel(private val dispatcherProvider: CoroutinesDispatcherProvider,
                            private val appCase: AppCase,
                               private val loginCase: LoginCase,
                            private val homeCase: HomeCase,
                            val loginLocalDataSource: LoginLocalDataSource,
                            private val tokenLocalDataSource: AuthTokenLocalDataSource) : ViewModel() {

    private val _checkLogin = MutableLiveData<CheckLoginData>()
    /**
     * The getter returns the same MutableLiveData object, still typed as mutable, so observers can
     * also set its value.
     */
    val checkLogin: MutableLiveData<CheckLoginData>
        get() = _checkLogin

    private val _goodImport = MutableLiveData<HasNewNotice>()
    val goodImport: MutableLiveData<HasNewNotice>
        get() = _goodImport

    fun getUserInfo(){
        viewModelScope.launch(dispatcherProvider.computation) {
            val getUserInfo = appCase.getUserInfo()
            // Switching to main is needed because LiveData's value setter must run on the main
            // thread.
            withContext(dispatcherProvider.main) {
                if (getUserInfo is Result.Success) {
                    // A failed fetch leaves the previously stored user unchanged.
                    loginLocalDataSource.setUser(getUserInfo.data)
                }
            }
        }
    }

    // Only checks with the server when a stored auth token exists
    fun checkLogin(){
        val token = tokenLocalDataSource.authToken
        // A null or empty token launches nothing, so checkLogin keeps whatever value it last held.
        if (!token.isNullOrEmpty()){
            viewModelScope.launch(dispatcherProvider.computation) {
                val checkLogin = loginCase.getCheckLogin()
                withContext(dispatcherProvider.main) {
                    if (checkLogin is Result.Success) {
                        _checkLogin.value = checkLogin.data
                    }
                }
            }
        }
    }

    fun getGoodImport() {
        viewModelScope.launch(dispatcherProvider.computation) {
            val getGoodImport = homeCase.getGoodImport()
            withContext(dispatcherProvider.main) {
                // A failure leaves goodImport's previous value in place, and observers are not
                // notified.
                if (getGoodImport is Result.Success) {
                    _goodImport.value = getGoodImport.data
                }
            }
        }
    }
}
