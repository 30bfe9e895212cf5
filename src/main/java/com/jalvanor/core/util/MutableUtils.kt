/*
 * Holds two process-wide LiveData values, a login flag and an integer home signal, which any
 * component can observe through the getters and change through the setters.
 */
package com.jalvanor.core.util

import androidx.lifecycle.MutableLiveData

object MutableUtils {
    private val isLogin = MutableLiveData<Boolean>()

    fun isLogin(): MutableLiveData<Boolean> {
        return isLogin
    }

    fun setLogin(islogin: Boolean) {
        isLogin.value = islogin
    }

    private val goHome = MutableLiveData<Int>()

    fun getGoHome(): MutableLiveData<Int> {
        return goHome
    }

    fun setGoHome(gohome: Int) {
        goHome.value = gohome
    }

}
