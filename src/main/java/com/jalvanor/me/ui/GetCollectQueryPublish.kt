/*
 * Holds a collect query Result and its view model for handling on the main dispatcher.
 */
package com.jalvanor.me.ui

import com.jalvanor.api.Result

internal class GetCollectQueryPublish(private val viewModel: MeViewModel, private val result: Result<CollectQueryBean>) {

    operator fun invoke() {
    }
}
