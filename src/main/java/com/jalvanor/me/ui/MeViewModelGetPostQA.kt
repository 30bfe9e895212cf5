/*
 * Loads the post Q&A data and sets _postQA on the main dispatcher.
 */
package com.jalvanor.me.ui

import com.jalvanor.api.Result
import kotlinx.coroutines.withContext

suspend fun MeViewModel.loadPostQAInternal() {
    val result = meCase.getPostQA()
    withContext(dispatcherProvider.main) {
        // Non-Success results leave _postQA unchanged.
        if (result is Result.Success) {
            _postQA.value = result.data
        }
    }
}
