/*
 * Loads the service data for a code through meCase, then switches to the main dispatcher so
 * GetMeServicePublish updates state there.
 */
package com.jalvanor.me.ui

import kotlinx.coroutines.withContext

internal class GetMeServiceCoroutine(private val viewModel: MeViewModel, private val code: String) {
    suspend operator fun invoke() {
        val result = viewModel.meCase.getMeService(code)
        withContext(viewModel.dispatcherProvider.main) {
            GetMeServicePublish(viewModel, result).invoke()
        }
    }
}
