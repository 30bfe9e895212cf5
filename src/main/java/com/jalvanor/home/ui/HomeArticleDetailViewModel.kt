/*
 * Backs an article detail screen by building four vlayout sub-adapters, each tagged with its own
 * view type and given a SingleLayoutHelper, plus a recycled-view pool that keeps one spare view
 * per type. The load and action methods launch a coroutine in viewModelScope on the computation
 * dispatcher, call HomeCase, then switch to the main dispatcher before writing a LiveData, because
 * setting value is only allowed on the main thread. Failures of the article load and of the
 * collect and like actions post a message to error. Failures of related courses, related articles
 * and button info are dropped without notice. Like and collect state can be written both by
 * network results and by direct setter calls.
 */
package com.jalvanor.home.ui

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.jalvanor.api.Result
import com.jalvanor.api.home.model.Article
import com.jalvanor.api.home.model.ArticleButtonInfo
import com.jalvanor.api.home.model.CancelCollectPostBean
import com.jalvanor.api.home.model.CancelLikePostBean
import com.jalvanor.api.home.model.CollectPostBean
import com.jalvanor.api.home.model.CourseData
import com.jalvanor.api.home.model.LikePostBean
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.home.adapter.HomeArticleContentHeaderVAdapter
import com.jalvanor.home.adapter.HomeArticleContentVAdapter
import com.jalvanor.home.adapter.HomeRelatedArticleVAdapter
import com.jalvanor.home.adapter.HomeRelatedCourseVAdapter
import com.jalvanor.home.constants.HomeAdapterConstant
import com.jalvanor.home.domain.HomeCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeArticleDetailViewModel(
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val homeCase: HomeCase
) : ViewModel() {

    /**
     * Carries the exception message of a failed request; the message may be null when the
     * exception has none.
     */
    private val _error = MutableLiveData<String>()
    val error: MutableLiveData<String>
        get() = _error

    private val _article = MutableLiveData<Article>()
    val article: MutableLiveData<Article>
        get() = _article

    private val _course = MutableLiveData<List<CourseData>>()
    val course: MutableLiveData<List<CourseData>>
        get() = _course

    private val _relatedArticle = MutableLiveData<List<Article>>()
    val relatedArticle: MutableLiveData<List<Article>>
        get() = _relatedArticle

    /**
     * Written both by a successful getCollect and by setCollect, so observers see whichever
     * arrives last.
     */
    private val _collect = MutableLiveData<Boolean>()
    val collect: MutableLiveData<Boolean>
        get() = _collect

    /**
     * Kept apart from collect: a successful cancel posts here and leaves collect unchanged unless
     * the caller also calls setCollect.
     */
    private val _cancelCollect = MutableLiveData<Boolean>()
    val cancelCollect: MutableLiveData<Boolean>
        get() = _cancelCollect

    /**
     * Only ever holds true or false chosen by the caller path: getLike success gives true,
     * getCancelLike success gives false, and the response data is ignored.
     */
    private val _like = MutableLiveData<Boolean>()
    val like: MutableLiveData<Boolean>
        get() = _like

    /**
     * Filled only on success; a failed button request leaves the previous value in place.
     */
    private val _articleButton = MutableLiveData<ArticleButtonInfo>()
    val articleButton: MutableLiveData<ArticleButtonInfo>
        get() = _articleButton

    /**
     * The view type set here must match one of the types capped in setViewPool, so recycled views
     * are matched to the right adapter.
     */
    fun initArticleAdapter(
        context: Context
    ): HomeArticleContentVAdapter {
        val helper = SingleLayoutHelper()

        val adapter = HomeArticleContentVAdapter(
            context
        )
        adapter.setViewType(HomeAdapterConstant.ARTICLECONTENT)
        adapter.setmLayoutHelper(helper)
        return adapter
    }

    /**
     * Same pattern as the content adapter, with a fresh SingleLayoutHelper of its own rather than
     * a shared one.
     */
    fun initArticleHeaderAdapter(
        context: Context
    ): HomeArticleContentHeaderVAdapter {
        val helper = SingleLayoutHelper()

        val adapter = HomeArticleContentHeaderVAdapter(
            context
        )
        adapter.setViewType(HomeAdapterConstant.ARTICLEHEADER)
        adapter.setmLayoutHelper(helper)
        return adapter
    }

    fun initRelatedCourse(
        context: Context
    ): HomeRelatedCourseVAdapter {
        val helper = SingleLayoutHelper()

        val adapter = HomeRelatedCourseVAdapter(
            context
        )
        adapter.setViewType(HomeAdapterConstant.RELATEDCOURSE)
        adapter.setmLayoutHelper(helper)
        return adapter
    }

    fun initRelatedArticle(
        context: Context
    ): HomeRelatedArticleVAdapter {
        val helper = SingleLayoutHelper()

        val adapter = HomeRelatedArticleVAdapter(
            context
        )
        adapter.setViewType(HomeAdapterConstant.RELATEDARTICLE)
        adapter.setmLayoutHelper(helper)
        return adapter
    }

    /**
     * A SingleLayoutHelper lays out a single item, so each of the four types needs at most one
     * spare view. For example, a second scrapped header view beyond the first is discarded rather
     * than pooled.
     */
    fun setViewPool(): RecyclerView.RecycledViewPool {
        val viewPool = RecyclerView.RecycledViewPool()
        viewPool.setMaxRecycledViews(HomeAdapterConstant.ARTICLEHEADER,1)
        viewPool.setMaxRecycledViews(HomeAdapterConstant.ARTICLECONTENT,1)
        viewPool.setMaxRecycledViews(HomeAdapterConstant.RELATEDCOURSE,1)
        viewPool.setMaxRecycledViews(HomeAdapterConstant.RELATEDARTICLE,1)
        return viewPool
    }

    /**
     * Any result that is not Success is cast to Result.Error, and its message goes to error,
     * replacing the previous error value.
     */
    fun getArticle(id: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getArticleDetail(id)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) _article.value = result.data
                else _error.value = (result as Result.Error).exception.message
            }
        }
    }

    /**
     * The ids string is passed to HomeCase unchanged; on failure course keeps its old value.
     */
    fun getRelatedCouse(ids: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getRelatedCourse(ids)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) _course.value = result.data
            }
        }
    }

    fun getRelatedArticle(ids: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getRelatedArticle(ids)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) _relatedArticle.value = result.data
            }
        }
    }

    /**
     * On success collect takes the boolean returned by the server, not a fixed true.
     */
    fun getCollect(collectPostBean: CollectPostBean){
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getCollect(collectPostBean)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) _collect.value = result.data
                else _error.value = (result as Result.Error).exception.message
            }
        }
    }

    fun getCancelCollect(cancelCollectPostBean: CancelCollectPostBean){
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getCancelCollect(cancelCollectPostBean)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) _cancelCollect.value = result.data
                else _error.value = (result as Result.Error).exception.message
            }
        }
    }

    /**
     * The like state is set only after the request succeeds. A failure leaves like as it was and
     * reports the message through error.
     */
    fun getLike(likePostBean: LikePostBean){
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getLike(likePostBean)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) setLike(true)
                else _error.value = (result as Result.Error).exception.message
            }
        }
    }

    fun getCancelLike(cancelLikePostBean: CancelLikePostBean){
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getCancelLike(cancelLikePostBean)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) setLike(false)
                else _error.value = (result as Result.Error).exception.message
            }
        }
    }

    /**
     * Takes a numeric id, unlike the String ids used by the other loaders.
     */
    fun getArticleButton(id: Long){
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = homeCase.getArticleButton(id)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) _articleButton.value = result.data
            }
        }
    }

    /**
     * Writes value directly, so callers must be on the main thread.
     */
    fun setLike(like: Boolean){
        this._like.value = like
    }

    fun setCollect(collect: Boolean){
        this._collect.value = collect
    }

}
