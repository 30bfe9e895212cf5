/*
 * Writes a successful comment result into _comment; any other result leaves the previous value
 * untouched.
 */
package com.jalvanor.me.ui

import com.jalvanor.api.Result

internal class GetCommentPublish(private val viewModel: MeViewModel, private val result: Result<MeUserProfileBean>) {

    operator fun invoke() {
        if (result is Result.Success) {
            viewModel._comment.value = result.data
        }
    }
}
