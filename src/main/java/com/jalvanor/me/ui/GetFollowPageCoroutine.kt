/*
 * Fetches a follow page for a user via meCase, then runs GetFollowPagePublish on the main
 * dispatcher so the state write happens there.
 */
package com.jalvanor.me.ui

import kotlinx.coroutines.withContext

internal class GetFollowPageCoroutine(private val viewModel: MeViewModel, private val pageIndex: Int, private val userId: String) {
    suspend operator fun invoke() {
        val result = viewModel.meCase.getFollowPage(pageIndex, userId)
        withContext(viewModel.dispatcherProvider.main) {
            GetFollowPagePublish(viewModel, result).invoke()
        }
    }
}
