/*
 * Loads message info, notice pages and bulletin pages through MessageCase and publishes each
 * result to its own LiveData. Each request runs in a coroutine on the computation dispatcher, then
 * switches to the main dispatcher to store the result. The coroutines are launched in
 * viewModelScope, so they are cancelled when the ViewModel is cleared.
 */
package com.jalvanor.message.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvanor.api.Result
import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.api.message.model.BulletinPageData
import com.jalvanor.api.message.model.MessageInfo
import com.jalvanor.api.message.model.NoticePageData
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.message.domain.MessageCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageViewModel(
    private val messageCase: MessageCase,
    val localDataSource: LoginLocalDataSource,
    private val dispatcherProvider: CoroutinesDispatcherProvider
) : ViewModel() {
    private val _message = MutableLiveData<MessageInfo>()
    /**
     * Returns the same object as _message, typed as MutableLiveData, so observers can also write
     * to it.
     */
    val message: MutableLiveData<MessageInfo>
        get() = _message

    /** A page of notices, or null when its request failed. */
    private val _noticePage = MutableLiveData<NoticePageData?>()
    val noticePage: MutableLiveData<NoticePageData?>
        get() = _noticePage

    /** A page of bulletins, or null when its request failed. */
    private val _bulletinPage = MutableLiveData<BulletinPageData?>()
    val bulletinPage: MutableLiveData<BulletinPageData?>
        get() = _bulletinPage

    /**
     * If the request fails, message keeps its previous value, unlike the page loaders, which clear
     * theirs.
     */
    fun getMessage() {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = messageCase.getMessageInfo()
            // LiveData.value may only be set on the main thread, so the result is stored after
            // switching to the main dispatcher.
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) {
                    _message.value = result.data
                }
            }
        }
    }

    /**
     * Calls are not queued, so if they overlap, the request that finishes last sets the page.
     */
    fun getNoticePage(eventType: Int, pageIndex: Int) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = messageCase.getNoticePage(eventType, pageIndex)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) {
                    _noticePage.value = result.data
                } else {
                    // Null tells observers that this page request failed.
                    _noticePage.value = null
                }
            }
        }
    }

    fun getBulletinPage(eventType: Int, pageIndex: Int) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = messageCase.getBulletinPage(eventType, pageIndex)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) {
                    _bulletinPage.value = result.data
                } else {
                    _bulletinPage.value = null
                }
            }
        }
    }
}
