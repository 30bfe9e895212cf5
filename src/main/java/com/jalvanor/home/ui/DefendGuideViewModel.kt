/*
 * Loads guide data for the UI. Each public method starts a coroutine in viewModelScope on the
 * computation dispatcher, calls one HomeCase query, then switches to the main dispatcher to
 * publish the result into a LiveData. Only successful results are published, and only
 * getArticleScenes reports failures (through error) and toggles dataLoading. The methods share no
 * state and need no call order. Overlapping calls to one method are not cancelled, so whichever
 * finishes last sets the value.
 */
package com.jalvanor.home.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvanor.api.Result
import com.jalvanor.api.home.model.Article
import com.jalvanor.api.home.model.AspectData
import com.jalvanor.api.home.model.CourseData
import com.jalvanor.api.home.model.DefendGuideData
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.home.domain.HomeCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DefendGuideViewModel(
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val homeCase: HomeCase
) : ViewModel() {

    /**
     * Holds the message of the last failed scene load; no other loader writes it.
     */
    private val _error = MutableLiveData<String>()
    val error: MutableLiveData<String> = _error

    /**
     * True only while getArticleScenes waits for its result.
     */
    private val _dataLoading = MutableLiveData<Boolean>()
    val dataLoading: MutableLiveData<Boolean> = _dataLoading

    private val _artCategory = MutableLiveData<List<DefendGuideData>>()
    val artCategory: MutableLiveData<List<DefendGuideData>> = _artCategory


    private val _artScenes = MutableLiveData<List<Article>>()
    val artScenes: MutableLiveData<List<Article>> = _artScenes


    private val _aspect = MutableLiveData<AspectData>()
    val aspect: MutableLiveData<AspectData> = _aspect


    private val _choose = MutableLiveData<List<CourseData>>()
    val choose: MutableLiveData<List<CourseData>> = _choose

    private val _chooseCategory = MutableLiveData<List<DefendGuideData>>()
    val chooseCategory: MutableLiveData<List<DefendGuideData>> = _chooseCategory


    fun getArticleCategory(scenseCode: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getArticleCategory(scenseCode)
            // LiveData.value must be set on the main thread, hence the switch; a failed result is
            // dropped here.
            withContext(dispatcherProvider.main) {
                if (result is Result.Success<List<DefendGuideData>>) {
                    _artCategory.value = result.data
                }
            }
        }
    }
    //    获取场景列表
    fun getArticleScenes(fenceCode: String, scenesCode: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            // Set before the request starts, so observers see loading before any data or error.
            withContext(dispatcherProvider.main) {
                _dataLoading.value = true
            }
            val result = homeCase.getArticleScenes(fenceCode, scenesCode)
            withContext(dispatcherProvider.main) {
                // Cleared before branching, so the flag resets on both success and failure.
                _dataLoading.value = false
                if (result is Result.Success<List<Article>>) {
                    _artScenes.value = result.data
                } else {
                    // The message can be null if the exception carries none.
                    _error.value = (result as Result.Error).exception.message
                }
            }
        }
    }
    //    聚焦方向
    fun getFocusAspect(code: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getFocusAspect(code)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success<AspectData>) {
                    _aspect.value = result.data
                }
            }
        }
    }

    fun getChoose() {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getChoose()
            withContext(dispatcherProvider.main) {
                if (result is Result.Success<List<CourseData>>) {
                    _choose.value = result.data
                }
            }
        }
    }

    /**
     * Runs the same query as getArticleCategory but publishes to chooseCategory, so the two lists
     * never overwrite each other.
     */
    fun getChooseCategory(scenseCode: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getArticleCategory(scenseCode)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success<List<DefendGuideData>>) {
                    _chooseCategory.value = result.data
                }
            }
        }
    }
}
