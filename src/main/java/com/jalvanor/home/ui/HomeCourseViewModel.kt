/*
 * Loads a category by code and pages of courses through HomeCase, and hands each result to the
 * screen through LiveData. Each public call launches its own coroutine in viewModelScope on the
 * computation dispatcher, waits for the use case, then switches to the main dispatcher before
 * setting any value. Calls never cancel one another, so when two overlap, the one that finishes
 * last sets the value that stays.
 */
package com.jalvanor.home.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvanor.api.Result
import com.jalvanor.api.home.model.CourseQueryData
import com.jalvanor.api.home.model.FirstCategoryId
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.home.domain.HomeCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeCourseViewModel(private val dispatcherProvider: CoroutinesDispatcherProvider, private val homeCase: HomeCase) :
    ViewModel() {
    private val _error = MutableLiveData<String>()
    val error: MutableLiveData<String> = _error

    private val _dataLoading = MutableLiveData<Boolean>()
    val dataLoading: MutableLiveData<Boolean> = _dataLoading

    private val _category = MutableLiveData<FirstCategoryId>()
    val category: MutableLiveData<FirstCategoryId> = _category

    /** A page of courses, or null when its request failed. */
    private val _courseQuery = MutableLiveData<CourseQueryData?>()
    val courseQuery: MutableLiveData<CourseQueryData?> = _courseQuery

    /**
     * A failed lookup is dropped: category keeps its previous value and error is not set.
     */
    fun getDict(code: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getDict(code)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) {
                    _category.value = result.data
                }
            }
        }
    }

    fun getCourseQuery(firstCategoryId: String, pageIndex: Int) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getCourseQuery(firstCategoryId, pageIndex)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) {
                    _courseQuery.value = result.data
                } else {
                    // Error is set first, so its observers run before courseQuery observers see
                    // the null that marks a failed page.
                    _error.value = (result as Result.Error).exception.message
                    _courseQuery.value = null
                }
            }
        }
    }
}
