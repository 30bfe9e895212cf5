/*
 * Fetches resource data for a code off the main thread and publishes the outcome through LiveData.
 * getEvaluation raises the loading flag, calls HomeCase on the computation dispatcher, then
 * switches back to main to clear the flag and post either the data list or the error message.
 */
package com.jalvanor.home.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvanor.api.Result
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.home.domain.HomeCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeEvaluationViewModel(
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val homeCase: HomeCase
) : ViewModel() {

    private val _error = MutableLiveData<String>()
    val error: MutableLiveData<String> get() = _error

    private val _dataLoading = MutableLiveData<Boolean>()
    val dataLoading: MutableLiveData<Boolean> get() = _dataLoading

    private val _resource = MutableLiveData<List<ResourceData>>()
    val resource: MutableLiveData<List<ResourceData>> get() = _resource

    fun getEvaluation(code: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            // LiveData.value may only be set on the main thread, hence each switch to the main
            // dispatcher.
            withContext(dispatcherProvider.main) { _dataLoading.value = true }
            val result = homeCase.getResource(code = code)
            withContext(dispatcherProvider.main) {
                _dataLoading.value = false
                if (result is Result.Success) {
                    _resource.value = result.data
                } else {
                    // Any result that is not Success is treated as Error here; the posted message
                    // can be null.
                    _error.value = (result as Result.Error).exception.message
                }
            }
        }
    }

}
