/*
 * Backs a home screen that shows banners, a gold ring, hanging resources, PK lists, articles and a
 * notice flag. The adapter and view pool builders set up the screen's recycler pieces. Each get
 * method starts a coroutine in viewModelScope on the computation dispatcher and calls HomeCase or
 * OptionCase. It then switches to the main dispatcher to set one LiveData, so observers are
 * updated on the main thread. Coroutines still running are cancelled when the view model is
 * cleared. If the same getter is called twice at once, the request that finishes last sets the
 * value.
 */
package com.jalvanor.home.ui

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.jalvanor.api.Result
import com.jalvanor.api.home.model.DefendGuideData
import com.jalvanor.api.home.model.HasNewNotice
import com.jalvanor.api.home.model.HomeArticleData
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.option.model.OptionData
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.home.adapter.HomeBannerVAdapter
import com.jalvanor.home.adapter.HomeGoldRingVAdapter
import com.jalvanor.home.adapter.HomePkVAdapter
import com.jalvanor.home.constants.HomeAdapterConstant
import com.jalvanor.home.domain.HomeCase
import com.jalvanor.option.domain.OptionCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The dispatcher provider decides where each request runs and where its result is delivered.
 */
class HomeFragmentViewModel(
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val homeCase: HomeCase,
    private val optionCase: OptionCase,
) : ViewModel() {

    private val _banner = MutableLiveData<List<ResourceData>>()
    /**
     * The public property is the same object as its backing field, so code holding banner can also
     * set values on it; the other pairs below work the same way.
     */
    val banner: MutableLiveData<List<ResourceData>> = _banner

    private val _goldring = MutableLiveData<List<ResourceData>>()
    val goldring: MutableLiveData<List<ResourceData>> = _goldring

    private val _pklist = MutableLiveData<List<OptionData>>()
    val pklist: MutableLiveData<List<OptionData>> = _pklist

    /** A page of the feed, or null when its request failed. */
    private val _article = MutableLiveData<HomeArticleData?>()
    val articel: MutableLiveData<HomeArticleData?> = _article

    private val _optionData = MutableLiveData<OptionData>()
    val optionData: MutableLiveData<OptionData> = _optionData

    private val _error = MutableLiveData<String>()
    val error: MutableLiveData<String> = _error //为可观察的对象
    /**
     * As a view model field, this survives configuration changes, unlike a field kept in the
     * fragment.
     */
    var pkPosition = 0

    private val _hanging = MutableLiveData<List<ResourceData>>()
    val hanging: MutableLiveData<List<ResourceData>> = _hanging

    /** The article categories, or null when their request failed. */
    private val _artCategory = MutableLiveData<List<DefendGuideData>?>()
    val artCategory: MutableLiveData<List<DefendGuideData>?> = _artCategory

    private val _goodImport = MutableLiveData<HasNewNotice>()
    val goodImport: MutableLiveData<HasNewNotice> = _goodImport

    /**
     * Each call makes a new adapter with its own SingleLayoutHelper, so calling it twice gives two
     * independent adapters.
     */
    fun initBannerAdapter(context: Context): HomeBannerVAdapter {
        val singleLayoutHelper = SingleLayoutHelper()
        val bannerAdapter = HomeBannerVAdapter(
            context,
        )
        // The view type must match one of the constants capped in setViewPool, or these views fall
        // back to the pool's default limit.
        bannerAdapter.setViewType(HomeAdapterConstant.BANNERTYPE)
        bannerAdapter.setmLayoutHelper(singleLayoutHelper)
        return bannerAdapter
    }

    fun initGoldRingAdapter(context: Context): HomeGoldRingVAdapter {
        val singleLayoutHelper = SingleLayoutHelper()
        val goldRingVAdapter = HomeGoldRingVAdapter(
            context,
        )
        goldRingVAdapter.setViewType(HomeAdapterConstant.GOLDRING)
        goldRingVAdapter.setmLayoutHelper(singleLayoutHelper)
        return goldRingVAdapter
    }

    fun initPkListAdapter(context: Context): HomePkVAdapter {
        val singleLayoutHelper = SingleLayoutHelper()
        val pkVAdapter = HomePkVAdapter(context)
        pkVAdapter.setViewType(HomeAdapterConstant.PKLIST)
        pkVAdapter.setmLayoutHelper(singleLayoutHelper)
        return pkVAdapter
    }

    /**
     * Builds a new pool on each call. It keeps up to 10 spare views for each of the three home
     * types; any other type keeps RecyclerView's default of 5.
     */
    fun setViewPool(): RecyclerView.RecycledViewPool {
        val viewPool = RecyclerView.RecycledViewPool()
        viewPool.setMaxRecycledViews(HomeAdapterConstant.BANNERTYPE, 10)
        viewPool.setMaxRecycledViews(HomeAdapterConstant.GOLDRING, 10)
        viewPool.setMaxRecycledViews(HomeAdapterConstant.PKLIST, 10)
        return viewPool
    }

    /**
     * When the result is not a success, banner keeps its last value and observers get no callback.
     */
    fun getBanner(code:String){
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getResource(code)
            // LiveData.setValue must run on the main thread, which is why the result is delivered
            // here rather than on the computation dispatcher.
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) {
                    _banner.value = result.data
                }
            }
        }
    }

    /**
     * Follows the same path as getBanner with the same use-case call, so the code argument alone
     * decides which resources come back.
     */
    fun getHanging(code:String){
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getResource(code)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) {
                    _hanging.value = result.data
                }
            }
        }
    }

    /**
     * Keeps the result only on success, like getBanner.
     */
    fun getGoldRing(code:String){
        viewModelScope.launch(dispatcherProvider.computation){
            val result = homeCase.getResource(code)
            withContext(dispatcherProvider.main){
                if(result is Result.Success){
                    _goldring.value = result.data
                }
            }
        }
    }

    /**
     * The list comes from OptionCase rather than HomeCase, and a failure leaves pklist unchanged.
     */
    fun getPkList(topicType:String){
        viewModelScope.launch(dispatcherProvider.computation){
            val result = optionCase.getPkList(topicType)
            withContext(dispatcherProvider.main){
                if(result is Result.Success){
                    _pklist.value = result.data
                }
            }
        }
    }

    /**
     * The page index and the three codes go to the use case unchanged.
     */
    fun getArticle(pageIndex:Int,fenceCode:String,instanceCode:String,scenesCode:String){
        viewModelScope.launch(dispatcherProvider.computation){
            val result = homeCase.getArticle(pageIndex,fenceCode,instanceCode,scenesCode)
            withContext(dispatcherProvider.main){
                if(result is Result.Success){
                    _article.value = result.data
                }else{
                    // Posting null on failure still notifies observers, so a failed page can be
                    // told apart from no answer at all.
                    _article.value = null
                }
            }
        }
    }

    /**
     * This is the only request that reports a failure's message. Any result that is not a
     * success is read as Result.Error, and its exception message is posted to error.
     */
    fun getPkVote(participantId:String,topicId:String){
        viewModelScope.launch(dispatcherProvider.computation){
            val result = optionCase.getPkVote(participantId,topicId)
            withContext(dispatcherProvider.main){
                // A successful vote replaces optionData, which is kept separately from pklist.
                if(result is Result.Success){
                    _optionData.value = result.data
                }else{
                    _error.value = (result as Result.Error).exception.message
                }
            }
        }
    }

    /**
     * Uses the same null-on-failure rule as getArticle.
     */
    fun getArticleCategory(scenseCode:String){
        viewModelScope.launch(dispatcherProvider.computation){
            val result = homeCase.getArticleCategory(scenseCode)
            withContext(dispatcherProvider.main){
                if(result is Result.Success){
                    _artCategory.value = result.data
                }else{
                    _artCategory.value = null
                }
            }
        }
    }

    /**
     * Takes no arguments. A failed request leaves goodImport unchanged and observers get no
     * callback.
     */
    fun getGoodImport(){
        viewModelScope.launch(dispatcherProvider.computation){
            val result = homeCase.getGoodImport()
            withContext(dispatcherProvider.main){
                if(result is Result.Success){
                    _goodImport.value = result.data
                }
            }
        }
    }



}
