/*
 * Sends a cancel-like request, then on the main dispatcher clears the like flag on success or
 * publishes the exception message otherwise.
 */
package com.jalvanor.article.ui

import com.jalvanor.api.Result
import com.jalvanor.api.home.model.CancelLikePostBean
import kotlinx.coroutines.withContext

internal class CancelLikeCoroutine(
    private val viewModel: ArticleDetailViewModel,
    private val cancelLikePostBean: CancelLikePostBean
) {
    suspend fun execute() {
        val result = viewModel.articleCase.getCancelLike(cancelLikePostBean)
        withContext(viewModel.dispatcherProvider.main) {
            if (result is Result.Success) {
                viewModel.setLike(false)
            } else {
                // Any result that is not a success is cast to an error here.
                viewModel._error.value = (result as Result.Error).exception.message
            }
        }
    }
}
