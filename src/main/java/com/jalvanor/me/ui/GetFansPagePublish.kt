/*
 * Writes a successful fans page into _fansPage; any other result leaves the previous value
 * untouched.
 */
package com.jalvanor.me.ui

import com.jalvanor.api.Result

internal class GetFansPagePublish(private val viewModel: MeViewModel, private val result: Result<MeFansBean>) {

    operator fun invoke() {
        if (result is Result.Success) {
            viewModel._fansPage.value = result.data
        }
    }
}
