/*
 * Sends a cancel-collect request through the view model's article case, then on the main
 * dispatcher publishes the returned data on success or the exception message otherwise.
 */
package com.jalvanor.article.ui

import com.jalvanor.api.Result
import com.jalvanor.api.home.model.CancelCollectPostBean
import kotlinx.coroutines.withContext

internal class CancelCollectCoroutine(
    private val viewModel: ArticleDetailViewModel,
    private val cancelCollectPostBean: CancelCollectPostBean
) {
    suspend fun execute() {
        val result = viewModel.articleCase.getCancelCollect(cancelCollectPostBean)
        // Only the state writes move to the main dispatcher.
        withContext(viewModel.dispatcherProvider.main) {
            if (result is Result.Success) {
                viewModel._cancelCollect.value = result.data
            } else {
                viewModel._error.value = (result as Result.Error).exception.message
            }
        }
    }
}
