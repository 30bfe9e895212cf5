/*
 * Loads related courses for ids, then on the main dispatcher posts the data to _course only on
 * success; errors are ignored.
 */
package com.jalvanor.article.ui

import com.jalvanor.api.Result
import kotlinx.coroutines.withContext

internal suspend fun ArticleDetailViewModel.runGetRelatedCouse(ids: String) {
    val result = articleCase.getRelatedCourse(ids)
    withContext(dispatcherProvider.main) {
        if (result is Result.Success) {
            _course.value = result.data
        }
    }
}
