/*
 * Sends a collect request through the article case, then on the main dispatcher publishes the
 * returned data on success or the exception message on failure.
 */
package com.jalvanor.article.ui

import com.jalvanor.api.Result
import com.jalvanor.api.home.model.CollectPostBean
import kotlinx.coroutines.withContext

internal class CollectCoroutine(
    private val viewModel: ArticleDetailViewModel,
    private val collectPostBean: CollectPostBean
) {
    suspend fun execute() {
        val result = viewModel.articleCase.getCollect(collectPostBean)
        // The request is awaited in the caller's context, and only the writes move to main.
        withContext(viewModel.dispatcherProvider.main) {
            if (result is Result.Success) {
                viewModel._collect.value = result.data
            } else {
                viewModel._error.value = (result as Result.Error).exception.message
            }
        }
    }
}
