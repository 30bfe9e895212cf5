/*
 * Builds the vlayout sub-adapters and a shared view pool for a parents screen, and loads its
 * banner, list, vote and topic data into LiveData. Each load method starts a coroutine in
 * viewModelScope on the computation dispatcher, calls ParentsCase or OptionCase, then switches to
 * the main dispatcher to publish the result. Adapters and the pool are tied together only by the
 * view type constants each adapter is given. Only the vote call writes to error. The topic call
 * also posts null on failure; the other loads ignore failures.
 */
package com.jalvanor.parents.ui

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper
import com.jalvanor.api.Result
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.option.model.OptionData
import com.jalvanor.api.parents.model.TopicList
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.option.domain.OptionCase
import com.jalvanor.parents.adapter.ParentsBannerVAdapter
import com.jalvanor.parents.adapter.ParentsHotTopicVAdapter
import com.jalvanor.parents.adapter.ParentsPkVAdapter
import com.jalvanor.parents.adapter.TopicVAdapter
import com.jalvanor.parents.constants.ParentsAdapterConstant
import com.jalvanor.parents.domain.ParentsCase

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both use cases and the dispatchers come in through the constructor, so these methods never pick
 * a thread themselves.
 */
class ParentsFragmentViewModel(
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val parentsCase: ParentsCase,
    private val optionCase: OptionCase
) : ViewModel() {

    private val _banner = MutableLiveData<List<ResourceData>>()
    /**
     * The getter returns the backing MutableLiveData, typed as mutable, so observers can set
     * values as well as read them.
     */
    val banner: MutableLiveData<List<ResourceData>>
        get() = _banner

    private val _pklist = MutableLiveData<List<OptionData>>()
    val pklist: MutableLiveData<List<OptionData>>
        get() = _pklist

    private val _topicList = MutableLiveData<TopicList>()
    val topicList: MutableLiveData<TopicList>
        get() = _topicList

    private val _optionData = MutableLiveData<OptionData>()
    val optionData: MutableLiveData<OptionData>
        get() = _optionData

    private val _error = MutableLiveData<String>()
    val error: MutableLiveData<String>
        get() = _error

    /**
     * No method here reads or writes this. It holds a position for the code using this ViewModel
     * and lasts as long as the ViewModel does.
     */
    var pkPosition = 0

    fun initBannerAdapter(context: Context): ParentsBannerVAdapter {
        val layoutHelper = SingleLayoutHelper()
        val bannerAdapter = ParentsBannerVAdapter(context)
        // The view type given here is the key setViewPool uses to cap recycled views, so the two
        // must use the same constant.
        bannerAdapter.setViewType(ParentsAdapterConstant.BANNERTYPE)
        bannerAdapter.setmLayoutHelper(layoutHelper)
        return bannerAdapter
    }

    fun initPkListAdapter(context: Context): ParentsPkVAdapter {
        val layoutHelper = SingleLayoutHelper()
        val pkVAdapter = ParentsPkVAdapter(context)
        pkVAdapter.setViewType(ParentsAdapterConstant.PKLIST)
        pkVAdapter.setmLayoutHelper(layoutHelper)
        return pkVAdapter
    }

    fun initTopicAdapter(context: Context): TopicVAdapter {
        val layoutHelper = StaggeredGridLayoutHelper()
        // Two lanes with an hGap of 15 between them; the other adapters use SingleLayoutHelper
        // instead.
        layoutHelper.lane = 2
        layoutHelper.hGap = 15
        val topicVAdapter = TopicVAdapter(context)
        topicVAdapter.setViewType(ParentsAdapterConstant.TOPIC)
        topicVAdapter.setmLayoutHelper(layoutHelper)
        return topicVAdapter
    }

    fun initHotTopicAdapter(context: Context): ParentsHotTopicVAdapter {
        val layoutHelper = SingleLayoutHelper()
        val hotTopicVAdapter = ParentsHotTopicVAdapter(context)
        hotTopicVAdapter.setViewType(ParentsAdapterConstant.HOTTOPIC)
        hotTopicVAdapter.setmLayoutHelper(layoutHelper)
        return hotTopicVAdapter
    }

    /**
     * The pool keeps at most 10 spare views per view type, except HOTTOPIC, which keeps 1. Spare
     * views beyond a cap are dropped rather than kept for reuse.
     */
    fun setViewPool(): RecyclerView.RecycledViewPool {
        val viewPool = RecyclerView.RecycledViewPool()
        viewPool.setMaxRecycledViews(ParentsAdapterConstant.BANNERTYPE, 10)
        viewPool.setMaxRecycledViews(ParentsAdapterConstant.PKLIST, 10)
        viewPool.setMaxRecycledViews(ParentsAdapterConstant.HOTTOPIC, 1)
        viewPool.setMaxRecycledViews(ParentsAdapterConstant.TOPIC, 10)
        return viewPool
    }

    fun getBanner(code: String) {
        // LiveData.value may only be set on the main thread, so the use case runs on computation
        // and the result is set inside withContext(main).
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = parentsCase.getResource(code)
            // Switch to the main dispatcher
            withContext(dispatcherProvider.main) {
                // A failed result is dropped: banner keeps its last value and observers get no
                // call.
                if (result is Result.Success) {
                    _banner.value = result.data
                }
            }
        }
    }

    fun getPkList(topicType: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = optionCase.getPkList(topicType)
            // Switch to the main dispatcher
            withContext(dispatcherProvider.main) {
                // As in getBanner, only Success updates pklist; the empty else branch ignores
                // every other result.
                when (result) {
                    is Result.Success -> {
                        _pklist.value = result.data
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The vote result goes to optionData, not pklist, so voting does not replace the loaded list.
     */
    fun getPkVote(participantId: String, topicId: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = optionCase.getPkVote(participantId, topicId)
            // Switch to the main dispatcher
            withContext(dispatcherProvider.main) {
                when (result) {
                    is Result.Success -> {
                        _optionData.value = result.data
                    }
                    else -> {
                        // On failure, error receives the exception's message, which can be null.
                        _error.value = (result as Result.Error).exception.message
                    }
                }
            }
        }
    }


    /**
     * Nothing here tracks pages. The caller picks pageIndex, and any joining of pages has to
     * happen where topicList is observed.
     */
    fun getTopic(pageIndex: Int) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = parentsCase.getTopic(pageIndex)
            // Switch to the main dispatcher
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) {
                    // Each call replaces the whole TopicList for the given pageIndex. A failure
                    // posts null, so the screen finishes its indicators and can ask again.
                    _topicList.value = result.data
                } else {
                    _topicList.value = null
                }
            }
        }
    }


}
