/*
 * Holds the state of a home search screen: hot topics, keyword matches, general and course search
 * results, search history, a loading flag and error text, each in its own MutableLiveData. Each
 * fetch method starts a coroutine in viewModelScope on the computation dispatcher, calls HomeCase,
 * then switches to the main dispatcher to publish the outcome. Two helpers prepare RecyclerViews
 * with a vertical list, a divider and a fresh adapter, which the caller then fills from the
 * matching LiveData. Each public property points to the same object as its private field, so
 * writes from outside change the same state.
 */
package com.jalvanor.home.ui

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.api.Result
import com.jalvanor.api.home.model.CourseData
import com.jalvanor.api.home.model.SearchList
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.home.R
import com.jalvanor.home.adapter.CourseSearchMatchAdapter
import com.jalvanor.home.adapter.HomeSearchMatchAdapter
import com.jalvanor.home.domain.HomeCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * HomeCase performs every request; dispatcherProvider supplies the computation dispatcher for the
 * calls and the main dispatcher for publishing.
 */
class HomeSearchViewModel(
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val homeCase: HomeCase
) : ViewModel() {

    /**
     * Set only by getSearchResult, getCourseSearchMatch and getCourseSearchResult when their call
     * fails; the other fetches drop failures silently.
     */
    private val _error = MutableLiveData<String>()
    val error: MutableLiveData<String> = _error

    /**
     * getSearchResult and getCourseSearchResult share this flag, so if both run at once, whichever
     * finishes first sets it to false while the other is still loading.
     */
    private val _dataLoading = MutableLiveData<Boolean>()
    val dataLoading: MutableLiveData<Boolean> = _dataLoading

    //热门搜索
    private val _searchHot = MutableLiveData<List<SearchList>>()
    val searchHot: MutableLiveData<List<SearchList>> = _searchHot

    //搜索关键字
    private val _searchMatch = MutableLiveData<List<String>>()
    val searchMatch: MutableLiveData<List<String>> = _searchMatch

    //搜索结果
    private val _searchResult = MutableLiveData<List<SearchList>>()
    val searchResult: MutableLiveData<List<SearchList>> = _searchResult

    //课程搜索结果
    private val _courseSearchResult = MutableLiveData<List<CourseData>>()
    val courseSearchResult: MutableLiveData<List<CourseData>> = _courseSearchResult

    //课程关键词
    private val _courseMatch = MutableLiveData<List<CourseData>>()
    val courseMatch: MutableLiveData<List<CourseData>> = _courseMatch

    //搜索历史
    private var _historyArr = MutableLiveData<ArrayList<String>>()
    var historyArr:MutableLiveData<ArrayList<String>> = _historyArr

    /**
     * Returns the adapter so the caller can feed it searchMatch values; calling this twice on the
     * same RecyclerView adds a second divider decoration.
     */
    fun initMatchAdapter(context: Context, recyclerView: RecyclerView): HomeSearchMatchAdapter {
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        val adapter = HomeSearchMatchAdapter(context)
        recyclerView.adapter=adapter
        //添加分割线
        val divider =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(ResourcesUtils.getDrawable(context, R.drawable.home_line_e8e8e8))
            }
        recyclerView.addItemDecoration(divider)
        return adapter
    }

    /**
     * Same setup as initMatchAdapter, but with a CourseSearchMatchAdapter meant for courseMatch
     * data.
     */
    fun initCourseMatchAdapter(context: Context, recyclerView: RecyclerView):CourseSearchMatchAdapter{
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        val adapter = CourseSearchMatchAdapter(context)
        recyclerView.adapter=adapter
        //添加分割线
        val divider =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(ResourcesUtils.getDrawable(context, R.drawable.home_line_e8e8e8))
            }
        recyclerView.addItemDecoration(divider)
        return adapter
    }

    /**
     * 获取搜索热点
     */
    fun getSearchHot(source:Int) {
        // The HomeCase call runs off the main thread; the value is assigned only inside the
        // main-dispatcher block, because LiveData.value may only be set on the main thread.
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getSearchHot(source)
            withContext(dispatcherProvider.main) {
                // On failure nothing is published, so searchHot keeps its previous list.
                if (result is Result.Success) {
                    // Only the data's hotTopicList is published.
                    _searchHot.value = result.data.hotTopicList
                }
            }
        }
    }

    /**
     * 获取关键词匹配
     * @param keyword
     * @param source
     */
    fun getSearchMatch(keyword:String,source:Int) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getSearchMatch(keyword, source)
            withContext(dispatcherProvider.main) {
                // Failures are ignored here as well, so a stale match list stays visible.
                if (result is Result.Success) {
                    _searchMatch.value = result.data
                }
            }
        }
    }

    /**
     * 获取搜索结果
     */
    fun getSearchResult(keyword: String, source: Int) {
        viewModelScope.launch(dispatcherProvider.computation) {
            // Switches to main first so observers see loading start before the request begins.
            withContext(dispatcherProvider.main){
                _dataLoading.value = true
            }
            val result =
                homeCase.getSearchResult(keyword, source)
            withContext(dispatcherProvider.main){
                _dataLoading.value = false
                if (result is Result.Success){
                    _searchResult.value = result.data
                }else{
                    // Any result that is not Success is cast to Result.Error, and its exception
                    // message becomes the error value.
                    _error.value = (result as Result.Error).exception.message
                }
            }
        }
    }

    /**
     * 获取课程匹配结果
     * @param keyword
     */
    fun getCourseSearchMatch(keyword: String){
        viewModelScope.launch(dispatcherProvider.computation) {
            // Uses the same HomeCase call as getCourseSearchResult, but publishes to courseMatch
            // and leaves dataLoading untouched.
            val result = homeCase.getCourseSearchResult(keyword)
            withContext(dispatcherProvider.main){
                if (result is Result.Success) {
                    _courseMatch.value = result.data
                }else{
                    _error.value = (result as Result.Error).exception.message
                }
            }
        }
    }
    /**
     * 获取课程搜索结果
     * @param keyword
     */
    fun getCourseSearchResult(keyword: String){
        viewModelScope.launch(dispatcherProvider.computation) {
            withContext(dispatcherProvider.main){
                _dataLoading.value = true
            }
            // Runs between the two main-thread blocks, so dataLoading stays true for the whole
            // request.
            val result = homeCase.getCourseSearchResult(keyword)
            withContext(dispatcherProvider.main){
                _dataLoading.value = false
                if (result is Result.Success) {
                    _courseSearchResult.value = result.data
                }else{
                    _error.value = (result as Result.Error).exception.message
                }
            }
        }
    }

    /**
     * 设置显示搜索历史
     */
    fun setHistoryArray(history: ArrayList<String>) {
        // Stores the given list itself rather than a copy, and must be called on the main thread,
        // since it sets the value directly.
        _historyArr.value = history
    }
}
