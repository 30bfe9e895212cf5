/*
 * Uploads profile info for MeViewModel, showing loading while it runs, then saving the returned
 * user and flagging success, or flagging failure with the error message.
 */
package com.jalvanor.me.ui

import com.jalvanor.api.Result
import com.jalvanor.api.me.model.InfoPostBean
import kotlinx.coroutines.withContext

internal suspend fun MeViewModel.runPostUploadInfo(infoPostBean: InfoPostBean) {
    withContext(dispatcherProvider.main) {
        _dataLoading.value = true
    }
    // Runs in the caller's context, between the two main-dispatcher blocks that update state.
    val result = meCase.postUploadInfo(infoPostBean)
    withContext(dispatcherProvider.main) {
        _dataLoading.value = false
        if (result is Result.Success) {
            loginLocalDataSource.setUser(result.data)
            _uploadInfo.value = true
        } else {
            _uploadInfo.value = false
            _error.value = (result as Result.Error).exception.message
        }
    }
}
