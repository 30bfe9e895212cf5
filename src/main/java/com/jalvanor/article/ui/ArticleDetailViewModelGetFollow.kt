/*
 * Calls articleCase.getFollow, then on the main dispatcher sets _attentation to 1 on success; a
 * failure leaves it unchanged.
 */
package com.jalvanor.article.ui

import com.jalvanor.api.Result
import kotlinx.coroutines.withContext

internal suspend fun ArticleDetailViewModel.runGetFollow(userId: String) {
    val result = articleCase.getFollow(userId)
    withContext(dispatcherProvider.main) {
        if (result is Result.Success) {
            _attentation.value = 1
        }
    }
}
