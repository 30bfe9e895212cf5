/*
 * Fetches personal info for userId and publishes it to _personalInfo on the main dispatcher.
 */
package com.jalvanor.me.ui

import com.jalvanor.api.Result
import kotlinx.coroutines.withContext

suspend fun MeViewModel.loadPersonalInfoInternal(userId: String) {
    val result = meCase.getPersonInfo(userId)
    withContext(dispatcherProvider.main) {
        // Any non-Success result leaves the previous value in place.
        if (result is Result.Success) {
            _personalInfo.value = result.data
        }
    }
}
