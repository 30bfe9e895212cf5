/*
 * Loads one collect query page through meCase on the caller's dispatcher, then passes the result
 * to GetCollectQueryPublish on the main dispatcher.
 */
package com.jalvanor.me.ui

import kotlinx.coroutines.withContext

internal class GetCollectQueryCoroutine(private val viewModel: MeViewModel, private val moduleType: String, private val pageIndex: Int) {
    suspend operator fun invoke() {
        val result = viewModel.meCase.getCollectQuery(moduleType, pageIndex)
        withContext(viewModel.dispatcherProvider.main) {
            com.jalvanor.me.ui.GetCollectQueryPublish(viewModel, result).invoke()
        }
    }
}
