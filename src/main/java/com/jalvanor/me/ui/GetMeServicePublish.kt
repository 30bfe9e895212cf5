/*
 * Writes successful service data into _service; any other result leaves the previous value
 * untouched.
 */
package com.jalvanor.me.ui

import com.jalvanor.api.Result

internal class GetMeServicePublish(private val viewModel: MeViewModel, private val result: Result<MeServiceBean>) {

    operator fun invoke() {
        if (result is Result.Success) {
            viewModel._service.value = result.data
        }
    }
}
