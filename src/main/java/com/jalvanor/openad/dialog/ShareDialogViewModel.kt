/*
 * Loads a course poster string for a course id off the main thread and publishes either the string
 * or the failure's message through LiveData for observers.
 */
package com.jalvanor.openad.dialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvanor.api.Result
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.openad.domain.OpenadCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareDialogViewModel(
    private val openadCase: OpenadCase,
    private val dispatcherProvider: CoroutinesDispatcherProvider
) : ViewModel() {

    /**
     * couserPoster and error refer to these same objects, so observers see every value set on the
     * private fields.
     */
    private var _cousrPoster: MutableLiveData<String> = MutableLiveData()
    var couserPoster: MutableLiveData<String> = _cousrPoster
    private var _error: MutableLiveData<String> = MutableLiveData()
    var error: MutableLiveData<String> = _error

    fun getCoursePoster(courseId: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = openadCase.getCoursePoster(courseId)
            // LiveData.value must be set on the main thread, so the result is passed back to the
            // main dispatcher before it is published.
            withContext(dispatcherProvider.main) {
                if (result is Result.Success<String>) {
                    _cousrPoster.value = result.data
                } else {
                    // Any result that is not a Success is cast to Error, and only its exception
                    // message is published.
                    _error.value = (result as Result.Error).exception.message
                }
            }
        }
    }
}
