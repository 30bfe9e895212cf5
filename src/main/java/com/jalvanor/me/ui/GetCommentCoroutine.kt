/*
 * Loads comments for a topic type through meCase, then switches to the main dispatcher so
 * GetCommentPublish updates state there.
 */
package com.jalvanor.me.ui

import kotlinx.coroutines.withContext

internal class GetCommentCoroutine(private val viewModel: MeViewModel, private val topicType: String) {
    suspend operator fun invoke() {
        val result = viewModel.meCase.getComment(topicType)
        withContext(viewModel.dispatcherProvider.main) {
            GetCommentPublish(viewModel, result).invoke()
        }
    }
}
