/*
 * Feeds the course screen through LiveData. Each public fetch method starts a coroutine in
 * viewModelScope on the computation dispatcher and calls CourseCase there. It then switches to the
 * main dispatcher to publish the Result: Success writes that method's own LiveData, and Error
 * writes the exception message to the shared error LiveData. Calls may overlap, and for each
 * LiveData the last request to finish decides the value. Every pending request is cancelled when
 * the ViewModel is cleared.
 */
package com.jalvanor.course.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalvanor.api.Result
import com.jalvanor.api.course.model.CourseListBean
import com.jalvanor.api.course.model.CoursePost
import com.jalvanor.api.course.model.SearchListBean
import com.jalvanor.api.course.model.TeacherBean
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.course.domain.CourseCase

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CourseViewModel(
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val courseCase: CourseCase
) : ViewModel() {

    // 错误信息
    private val _error = MutableLiveData<String>()
    /**
     * Shared by all fetch methods except getResource, so it holds the message of the most recent
     * failure from any of them, not just the one an observer cares about.
     */
    val error: MutableLiveData<String> = _error

    private val _dataLoading = MutableLiveData<Boolean>()
    val dataLoading: MutableLiveData<Boolean> = _dataLoading

    //获取资源信息
    private val _resource = MutableLiveData<List<ResourceData>>()
    val resource: MutableLiveData<List<ResourceData>> = _resource

    //获取老师列表
    private val _teacher = MutableLiveData<List<TeacherBean>>()
    val teacher: MutableLiveData<List<TeacherBean>> = _teacher

    //获取课程列表
    /** A page of courses, or null when its request failed. */
    private val _courseList = MutableLiveData<CourseListBean?>()
    val courseList: MutableLiveData<CourseListBean?> = _courseList

    //获取分类
    private val _category = MutableLiveData<List<SearchListBean>>()
    /**
     * This and the next two lists are all filled by courseCase.getSearchList. Only the method
     * called picks which LiveData receives the result; the code argument is passed through
     * unchanged.
     */
    val category: MutableLiveData<List<SearchListBean>> = _category

    //获取课程分类
    private val _courseMold = MutableLiveData<List<SearchListBean>>()
    val courseMold: MutableLiveData<List<SearchListBean>> = _courseMold

    //获取课程年级
    private val _gradeSearch = MutableLiveData<List<SearchListBean>>()
    val gradeSearch: MutableLiveData<List<SearchListBean>> = _gradeSearch


    fun getResource(code: String) {
        // The request runs off the main thread on the computation dispatcher, so a slow CourseCase
        // call does not block the UI.
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = courseCase.getResource(code)
            // LiveData.value may only be set on the main thread, so each result is posted after
            // switching back to the main dispatcher.
            withContext(dispatcherProvider.main) {
                // errors are not reported for resources
                if (result is Result.Success) {
                    // On failure the previous resource list stays in place, so observers see no
                    // change at all.
                    _resource.value = result.data
                }
            }
        }

    }

    fun getTeacherList() {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = courseCase.getTeacherList()
            withContext(dispatcherProvider.main) {
                when (result) {
                    is Result.Success -> {
                        _teacher.value = result.data
                    }

                    is Result.Error -> {
                        // Teacher list keeps its last successful value on failure; only error
                        // changes.
                        _error.value = result.exception.message
                    }
                }
            }
        }
    }

    fun getCourseList(coursePost: CoursePost) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = courseCase.getCourseList(coursePost)
            withContext(dispatcherProvider.main) {
                when (result) {
                    is Result.Success -> {
                        _courseList.value = result.data
                    }

                    is Result.Error -> {
                        // Error is set before the list is cleared, so an observer reacting to the
                        // null page can already read the failure message.
                        _error.value = result.exception.message
                        // Unlike the other lists, a failed course request overwrites the old page
                        // with null instead of leaving stale data.
                        _courseList.value = null
                    }
                }
            }
        }
    }

    fun getCategorySearch(code: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            // Same call as getCourseMoldSearch and getGradeSearch; only the target LiveData
            // differs.
            val result = courseCase.getSearchList(code)
            withContext(dispatcherProvider.main) {
                when (result) {
                    is Result.Success -> {
                        _category.value = result.data
                    }

                    is Result.Error -> {
                        _error.value = result.exception.message
                    }
                }
            }
        }
    }

    fun getCourseMoldSearch(code: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = courseCase.getSearchList(code)
            withContext(dispatcherProvider.main) {
                when (result) {
                    is Result.Success -> {
                        // Failures leave this list unchanged and only update error.
                        _courseMold.value = result.data
                    }

                    is Result.Error -> {
                        _error.value = result.exception.message
                    }
                }
            }
        }
    }

    fun getGradeSearch(code: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = courseCase.getSearchList(code)
            withContext(dispatcherProvider.main) {
                when (result) {
                    is Result.Success -> {
                        // Failures leave this list unchanged and only update error.
                        _gradeSearch.value = result.data
                    }

                    is Result.Error -> {
                        _error.value = result.exception.message
                    }
                }
            }
        }
    }
}
