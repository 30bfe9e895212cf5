/*
 * Loads one page of post content for topicType and userId, then publishes it to _postContent on
 * the main dispatcher.
 */
package com.jalvanor.me.ui

import com.jalvanor.api.Result
import kotlinx.coroutines.withContext

suspend fun MeViewModel.loadPostContentInternal(topicType: String, userId: String, pageIndex: Int) {
    val result = meCase.getPostContent(topicType, userId, pageIndex)
    withContext(dispatcherProvider.main) {
        if (result is Result.Success) {
            // Each loaded page replaces the previous value rather than being appended.
            _postContent.value = result.data
        }
    }
}
