/*
 * Uploads one image part through meCase and routes the outcome to _uploadImage or _error, with
 * _dataLoading raised before the request and cleared after it.
 */
package com.jalvanor.me.ui

import com.jalvanor.api.Result
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * Sets the flag on the caller's current context, with no switch to the main dispatcher.
 */
suspend fun MeViewModel.markDataLoadingInternal() {
    _dataLoading.value = true
}

internal suspend fun MeViewModel.runPostUploadImage(file: MultipartBody.Part) {
    withContext(dispatcherProvider.main) {
        _dataLoading.value = true
    }
    val result = meCase.postUploadImage(file)
    withContext(dispatcherProvider.main) {
        // Cleared on success and failure alike before the result is inspected.
        _dataLoading.value = false
        if (result is Result.Success) {
            _uploadImage.value = result.data
        } else {
            _error.value = (result as Result.Error).exception.message
        }
    }
}
