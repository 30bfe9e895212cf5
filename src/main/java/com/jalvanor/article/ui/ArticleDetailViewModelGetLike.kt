/*
 * Sends a like through articleCase.getLike and reports the outcome on the main dispatcher.
 */
package com.jalvanor.article.ui

import com.jalvanor.api.Result
import com.jalvanor.api.home.model.LikePostBean
import kotlinx.coroutines.withContext

internal suspend fun ArticleDetailViewModel.runGetLike(likePostBean: LikePostBean) {
    val result = articleCase.getLike(likePostBean)
    withContext(dispatcherProvider.main) {
        if (result is Result.Success) {
            _like.value = true
        } else {
            // Any result that is not Success is read as Result.Error, and its exception message
            // goes to _error.
            _error.value = (result as Result.Error).exception.message
        }
    }
}
