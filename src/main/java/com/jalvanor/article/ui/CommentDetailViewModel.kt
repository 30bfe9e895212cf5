/*
 * Loads one comment, a page of its replies and a page of its likes through ArticleCase, and hands
 * each result to the UI as LiveData. Each loader launches in viewModelScope, runs the request on
 * the computation dispatcher, then switches to the main dispatcher to store the result. The three
 * streams update independently of each other.
 */
package com.jalvanor.article.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvanor.api.Result
import com.jalvanor.api.article.model.ArticleCommentData
import com.jalvanor.api.article.model.ArticleLikeData
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.article.domain.ArticleCase
import com.jalvanor.core.CoroutinesDispatcherProvider
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommentDetailViewModel(
        private val dispatcherProvider: CoroutinesDispatcherProvider,
        private val articleCase: ArticleCase,
        val localDataSource: LoginLocalDataSource
) : ViewModel() {

    /** The comment, or null when its request failed. */
    private val _detail = MutableLiveData<ReplyData?>()
    val detail: MutableLiveData<ReplyData?> = _detail

    /** A page of replies, or null when its request failed. */
    private val _knowPage = MutableLiveData<ArticleCommentData?>()
    val knowPage: MutableLiveData<ArticleCommentData?> = _knowPage

    /** A page of likes, or null when its request failed. */
    private val _likePage = MutableLiveData<ArticleLikeData?>()
    val likePage: MutableLiveData<ArticleLikeData?> = _likePage


    /**
     * Filled only by setInputSave, with no request behind it, so unlike the other streams it never
     * holds null.
     */
    private val _save = MutableLiveData<ReplyData>()
    val save: MutableLiveData<ReplyData> = _save

    fun getCommentDetail(replyId: Long) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val res = articleCase.getCommentDetail(replyId)
            // Setting value directly requires the main thread, so the result is stored only after
            // this switch.
            withContext(dispatcherProvider.main) {
                // A failure posts null; observers then keep what they show.
                if (res is Result.Success) {
                    _detail.value = res.data
                } else {
                    _detail.value = null
                }
            }
        }
    }

    /**
     * Arguments go to getKnowPage unchanged. Each call starts its own coroutine, so overlapping
     * calls can finish in any order, and the last one to finish sets the value.
     */
    fun getSecondaryDetail(commentId: Long, pageIndex: Int, replyType: Int, idList: List<Long>, endDate: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val res = articleCase.getKnowPage(commentId, pageIndex, replyType, idList, endDate)
            withContext(dispatcherProvider.main) {
                if (res is Result.Success) {
                    _knowPage.value = res.data
                } else {
                    _knowPage.value = null
                }
            }
        }
    }
    /**
     * Uses the same pattern as the other loaders, with resourceId, pageIndex and moduleType passed
     * through as given.
     */
    fun getLikePage(resourceId: Long,pageIndex: Int,moduleType: Int){
        viewModelScope.launch(dispatcherProvider.computation) {
            val res=articleCase.getLikePage(resourceId,pageIndex,moduleType)
            withContext(dispatcherProvider.main) {
                if (res is Result.Success) {
                    _likePage.value = res.data
                } else {
                    _likePage.value = null
                }
            }
        }
    }

    /**
     * Writes synchronously with no coroutine, so it must be called on the main thread.
     */
    fun setInputSave(replyData: ReplyData) {
        _save.value = replyData
    }

}
