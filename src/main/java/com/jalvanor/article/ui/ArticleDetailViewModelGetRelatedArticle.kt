/*
 * Loads related articles for ids, then on the main dispatcher posts the data to _relatedArticle
 * only on success; errors are ignored.
 */
package com.jalvanor.article.ui

import com.jalvanor.api.Result
import kotlinx.coroutines.withContext

internal suspend fun ArticleDetailViewModel.runGetRelatedArticle(ids: String) {
    val result = articleCase.getRelatedArticle(ids)
    withContext(dispatcherProvider.main) {
        if (result is Result.Success) {
            _relatedArticle.value = result.data
        }
    }
}
