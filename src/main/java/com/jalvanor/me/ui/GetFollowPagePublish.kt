/*
 * Writes a successful follow page into _followPage; any other result leaves the previous value
 * untouched.
 */
package com.jalvanor.me.ui

import com.jalvanor.api.Result

internal class GetFollowPagePublish(private val viewModel: MeViewModel, private val result: Result<MeFollowBean>) {

    operator fun invoke() {
        if (result is Result.Success) {
            viewModel._followPage.value = result.data
        }
    }
}
