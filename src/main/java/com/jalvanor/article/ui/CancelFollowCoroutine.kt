/*
 * Sends a cancel-follow request for the user id, then on the main dispatcher sets attention to
 * zero on success.
 */
package com.jalvanor.article.ui

import com.jalvanor.api.Result
import kotlinx.coroutines.withContext

internal class CancelFollowCoroutine(
    private val viewModel: ArticleDetailViewModel,
    private val userId: String
) {
    suspend fun execute() {
        val result = viewModel.articleCase.getCancelFollow(userId)
        withContext(viewModel.dispatcherProvider.main) {
            // A failed result publishes no error and leaves state unchanged.
            if (result is Result.Success) {
                viewModel.setAttentation(0)
            }
        }

    }
}
