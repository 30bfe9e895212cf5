/*
 * Fetches the resources for a key through AppCase on the computation dispatcher and switches to
 * the main dispatcher to publish the result. Only a Result.Success is published, so a failure
 * leaves the LiveData unchanged and observers get no callback.
 */
package com.jalvanor.xlkp.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvanor.api.Result
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.login.AuthTokenLocalDataSource
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.xlkp.domain.AppCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val appCase: AppCase,
    val tokenLocalDataSource: AuthTokenLocalDataSource
) :
    ViewModel() {

    private val _resource: MutableLiveData<List<ResourceData>> = MutableLiveData()
    /**
     * This is the same MutableLiveData instance as _resource, not a read-only view.
     */
    val resource:MutableLiveData<List<ResourceData>> = _resource

    fun getResource(keys: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = appCase.getStartUp(keys)

            withContext(dispatcherProvider.main) {
                // LiveData.setValue must run on the main thread, which is why this assignment sits
                // inside withContext(main).
                if (result is Result.Success) {
                    _resource.value = result.data
                }
            }
        }
    }
}
