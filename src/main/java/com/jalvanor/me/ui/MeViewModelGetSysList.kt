/*
 * Fetches the list for the given code and publishes it to _syslist on the main dispatcher.
 */
package com.jalvanor.me.ui

import com.jalvanor.api.Result
import kotlinx.coroutines.withContext

suspend fun MeViewModel.loadSysListInternal(code: String) {
    val result = meCase.getSysList(code)
    withContext(dispatcherProvider.main) {
        if (result is Result.Success) {
            _syslist.value = result.data
        }
    }
}
