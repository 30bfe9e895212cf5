/*
 * Fetches an article tag and pages of that tag's articles through articleCase on the computation
 * dispatcher, then publishes each result to LiveData on the main dispatcher. The two requests are
 * independent, and every call starts a new coroutine in viewModelScope. A failed tag fetch leaves
 * the last tag in place, while a failed page fetch publishes null.
 */
package com.jalvanor.article.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalvanor.api.Result.Success
import com.jalvanor.api.article.model.ArticleTagData
import com.jalvanor.api.article.model.ArticleTagPageData
import com.jalvanor.article.domain.ArticleCase
import com.jalvanor.core.CoroutinesDispatcherProvider

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArticleTagViewModel(
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val articleCase: ArticleCase
) : ViewModel() {
    private val _articleTag = MutableLiveData<ArticleTagData>()
    val articleTag: MutableLiveData<ArticleTagData>
        get() = _articleTag

    /**
     * A page of the tag's articles, or null when its request failed.
     */
    private val _tagPage = MutableLiveData<ArticleTagPageData?>()
    val tagPage: MutableLiveData<ArticleTagPageData?>
        get() = _tagPage

    fun getArticleTag(id: Long) {
        // Runs the request off the main thread, and viewModelScope cancels it once this ViewModel
        // is cleared.
        viewModelScope.launch(dispatcherProvider.computation) {
            val articleTagResult = articleCase.getArticleTag(id)
            // LiveData.value may only be set on the main thread, so the result is switched back
            // before it is published.
            withContext(dispatcherProvider.main) {
                when (articleTagResult) {
                    is Success -> {
                        _articleTag.value = articleTagResult.data
                    }
                    else -> {}
                }
            }
        }
    }

    fun getTagPage(id: Long, pageIndex: Int) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val tagPageResult = articleCase.getTagPage(id,pageIndex)
            withContext(dispatcherProvider.main) {
                // Any result other than Success sets null, so observers can tell a failed page
                // from a page that has not yet been delivered.
                when (tagPageResult) {
                    is Success -> {
                        _tagPage.value = tagPageResult.data
                    }
                    else -> _tagPage.value = null
                }
            }
        }
    }
}
