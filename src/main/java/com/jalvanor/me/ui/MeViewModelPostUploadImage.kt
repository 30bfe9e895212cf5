package com.jalvanor.me.ui

/**
 * Unlike the loaders, this never switches to the main dispatcher; it runs in the caller's context.
 */
suspend fun MeViewModel.markDataLoadingInternal() {
    _dataLoading.setValue(true)
}
