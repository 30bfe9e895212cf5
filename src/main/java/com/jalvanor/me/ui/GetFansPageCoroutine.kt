/*
 * Fetches a fans page for a user via meCase, then runs GetFansPagePublish on the main dispatcher
 * so the state write happens there.
 */
package com.jalvanor.me.ui

import kotlinx.coroutines.withContext

internal class GetFansPageCoroutine(private val viewModel: MeViewModel, private val pageIndex: Int, private val userId: String) {
    suspend operator fun invoke() {
        val result = viewModel.meCase.getFansPage(pageIndex, userId)
        withContext(viewModel.dispatcherProvider.main) {
            GetFansPagePublish(viewModel, result).invoke()
        }
    }
}
