/*
 * Backs an article detail screen by building its vlayout adapters, a recycled view pool capped per
 * view type, and the LiveData that carry request results. Requests go through ArticleCase or
 * through helper objects and run* functions, and all of them are launched in viewModelScope on the
 * computation dispatcher, so clearing the view model cancels them. Where this file writes a
 * result, it first switches to the main dispatcher, because LiveData.setValue must run on the main
 * thread. Most backing fields are internal rather than private, so other code in the same module
 * can write them. The screen observes the public getters.
 */
package com.jalvanor.article.ui

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.jalvanor.api.Result
import com.jalvanor.api.article.model.ArticleCommentData
import com.jalvanor.api.home.model.Article
import com.jalvanor.api.home.model.ArticleButtonInfo
import com.jalvanor.api.home.model.CancelCollectPostBean
import com.jalvanor.api.home.model.CancelLikePostBean
import com.jalvanor.api.home.model.CollectPostBean
import com.jalvanor.api.home.model.CourseData
import com.jalvanor.api.home.model.LikePostBean
import com.jalvanor.article.adapter.ArticleCommentVAdapter
import com.jalvanor.article.adapter.ArticleContentHeaderVAdapter
import com.jalvanor.article.adapter.ArticleContentVAdapter
import com.jalvanor.article.adapter.ArticleVideoContentVAdapter
import com.jalvanor.article.adapter.CommentVAdapter
import com.jalvanor.article.adapter.RelatedArticleVAdapter
import com.jalvanor.article.adapter.RelatedCourseVAdapter
import com.jalvanor.article.constants.ArticleAdapterContent
import com.jalvanor.article.domain.ArticleCase
import com.jalvanor.core.CoroutinesDispatcherProvider
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArticleDetailViewModel constructor(internal val dispatcherProvider: CoroutinesDispatcherProvider, internal val articleCase: ArticleCase) : ViewModel() {

    /**
     * Holds the message of the latest failed request from getArticle and from any helper that
     * writes it. Throwable.message can be null, so observers may receive null here.
     */
    internal val _error = MutableLiveData<String>()
    val error: MutableLiveData<String>
        get() = _error

    private val _article = MutableLiveData<Article>()
    val article: MutableLiveData<Article>
        get() = _article

    internal val _course = MutableLiveData<List<CourseData>>()
    val course: MutableLiveData<List<CourseData>>
        get() = _course

    internal val _relatedArticle = MutableLiveData<List<Article>>()
    val relatedArticle: MutableLiveData<List<Article>>
        get() = _relatedArticle

    internal val _collect = MutableLiveData<Boolean>()
    val collect: MutableLiveData<Boolean>
        get() = _collect

    internal val _cancelCollect = MutableLiveData<Boolean>()
    val cancelCollect: MutableLiveData<Boolean>
        get() = _cancelCollect

    internal val _like = MutableLiveData<Boolean>()
    val like: MutableLiveData<Boolean>
        get() = _like

    private val _articleButton = MutableLiveData<ArticleButtonInfo>()
    val articleButton: MutableLiveData<ArticleButtonInfo>
        get() = _articleButton

    /**
     * Written only through setAttentation in this file, on the main thread.
     */
    internal val _attentation = MutableLiveData<Int>()
    val attentation: MutableLiveData<Int>
        get() = _attentation

    /** A page of the article's comments, or null when its request failed. */
    internal val _replyPage = MutableLiveData<ArticleCommentData?>()
    val replyPage: MutableLiveData<ArticleCommentData?>
        get() = _replyPage

    /**
     * Each init method builds a new adapter and layout helper on every call, so calling one twice
     * yields two independent adapters. This one alone takes an AppCompatActivity rather than a
     * plain Context.
     */
    fun initArticleAdapter(activity: AppCompatActivity): ArticleContentVAdapter {
        val layoutHelper = SingleLayoutHelper()
        val adapter = ArticleContentVAdapter(activity)
        adapter.setViewType(ArticleAdapterContent.ARTICLECONTENT)
        adapter.setmLayoutHelper(layoutHelper)
        return adapter
    }

    fun initArticleHeaderAdapter(context: Context): ArticleContentHeaderVAdapter {
        val layoutHelper = SingleLayoutHelper()
        val adapter = ArticleContentHeaderVAdapter(context)
        adapter.setViewType(ArticleAdapterContent.ARTICLEHEADER)
        adapter.setmLayoutHelper(layoutHelper)
        return adapter
    }

    fun initRelatedCourse(context: Context): RelatedCourseVAdapter {
        val layoutHelper = SingleLayoutHelper()
        val adapter = RelatedCourseVAdapter(context)
        adapter.setViewType(ArticleAdapterContent.RELATEDCOURSE)
        adapter.setmLayoutHelper(layoutHelper)
        return adapter
    }

    fun initRelatedArticle(context: Context): RelatedArticleVAdapter {
        val layoutHelper = SingleLayoutHelper()
        val adapter = RelatedArticleVAdapter(context)
        adapter.setViewType(ArticleAdapterContent.RELATEDARTICLE)
        adapter.setmLayoutHelper(layoutHelper)
        return adapter
    }

    fun initCommentHead(context: Context): ArticleCommentVAdapter {
        val layoutHelper = SingleLayoutHelper()
        val adapter = ArticleCommentVAdapter(context)
        adapter.setViewType(ArticleAdapterContent.COMMENTHEAD)
        adapter.setmLayoutHelper(layoutHelper)
        return adapter
    }

    fun initArticleComment(context: Context): CommentVAdapter {
        // The comment list uses LinearLayoutHelper to lay out many rows in sequence. Every other
        // adapter here uses SingleLayoutHelper for its one block.
        val layoutHelper = LinearLayoutHelper()
        val adapter = CommentVAdapter(context)
        adapter.setViewType(ArticleAdapterContent.ARTICLECOMMENT)
        adapter.setmLayoutHelper(layoutHelper)
        return adapter
    }

    fun initArticleVideo(context: Context): ArticleVideoContentVAdapter {
        val layoutHelper = SingleLayoutHelper()
        val adapter = ArticleVideoContentVAdapter(context)
        adapter.setViewType(ArticleAdapterContent.VIDEO)
        adapter.setmLayoutHelper(layoutHelper)
        return adapter
    }

    /**
     * Each cap is keyed by the viewType set in the init methods above, from the same
     * ArticleAdapterContent constants; a type without a cap keeps the pool's default.
     */
    fun setViewPool(): RecyclerView.RecycledViewPool {
        // A new pool is built per call, so adapters only share recycled holders if they are given
        // the same returned instance. For example, up to 10 ARTICLECONTENT holders are kept for
        // reuse, but only 1 ARTICLEHEADER holder. Any extra holders scrapped beyond a cap are
        // discarded, not pooled.
        val viewPool = RecyclerView.RecycledViewPool()
        viewPool.setMaxRecycledViews(ArticleAdapterContent.ARTICLEHEADER, 1)
        viewPool.setMaxRecycledViews(ArticleAdapterContent.ARTICLECONTENT, 10)
        viewPool.setMaxRecycledViews(ArticleAdapterContent.RELATEDCOURSE, 1)
        viewPool.setMaxRecycledViews(ArticleAdapterContent.RELATEDARTICLE, 10)
        viewPool.setMaxRecycledViews(ArticleAdapterContent.COMMENTHEAD, 10)
        viewPool.setMaxRecycledViews(ArticleAdapterContent.ARTICLECOMMENT, 10)
        viewPool.setMaxRecycledViews(ArticleAdapterContent.VIDEO, 1)
        return viewPool
    }

    fun getArticle(id: String) {
        // The fetch runs off the main thread, and only the LiveData write is moved to main.
        // Setting value from the computation dispatcher would throw.
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = articleCase.getArticleDetail(id)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) {
                    _article.value = result.data
                } else {
                    // Any result that is not Success is cast to Result.Error, and only its message
                    // reaches observers.
                    _error.value = (result as Result.Error).exception.message
                }
            }
        }
    }

    /**
     * runGetRelatedCouse runs inside the launched coroutine, so it executes on the computation
     * dispatcher. It is responsible for its own LiveData writes. The same pattern applies to
     * getRelatedArticle, getLike and getFollow.
     */
    fun getRelatedCouse(ids: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            runGetRelatedCouse(ids)
        }
    }

    fun getRelatedArticle(ids: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            runGetRelatedArticle(ids)
        }
    }

    /**
     * collect takes the server's answer; a failure posts its message to error. setCollect writes
     * the same LiveData, so observers cannot tell a server confirmation from a local set.
     */
    fun getCollect(collectPostBean: CollectPostBean) {
        viewModelScope.launch(dispatcherProvider.computation) {
            CollectCoroutine(this@ArticleDetailViewModel, collectPostBean).execute()
        }
    }

    /**
     * cancelCollect takes the server's answer; a failure posts its message to error.
     */
    fun getCancelCollect(cancelCollectPostBean: CancelCollectPostBean) {
        viewModelScope.launch(dispatcherProvider.computation) {
            CancelCollectCoroutine(this@ArticleDetailViewModel, cancelCollectPostBean).execute()
        }
    }

    /**
     * Sets like locally with no request. It must be called on the main thread because it uses
     * value rather than postValue.
     */
    fun setLike(like: Boolean) {
        _like.value = like
    }

    /**
     * Local counterpart to getCollect. Like setLike, it must be called on the main thread.
     */
    fun setCollect(collect: Boolean) {
        _collect.value = collect
    }

    /**
     * Liking and cancelling a like take two different paths. getLike uses a run* function, while
     * getCancelLike uses a CancelLikeCoroutine that receives this view model.
     */
    fun getLike(likePostBean: LikePostBean) {
        viewModelScope.launch(dispatcherProvider.computation) {
            runGetLike(likePostBean)
        }
    }

    fun getCancelLike(cancelLikePostBean: CancelLikePostBean) {
        viewModelScope.launch(dispatcherProvider.computation) {
            CancelLikeCoroutine(this@ArticleDetailViewModel, cancelLikePostBean).execute()
        }
    }

    /**
     * Internal and main-thread only, since it assigns value directly.
     */
    internal fun setAttentation(attentation: Int) {
        _attentation.value = attentation
    }

    fun getFollow(userId: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            runGetFollow(userId)
        }
    }

    /**
     * The userId is passed unchanged to CancelFollowCoroutine along with this view model, and
     * execute runs on the computation dispatcher.
     */
    fun getCancelFollow(userId: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            CancelFollowCoroutine(this@ArticleDetailViewModel, userId).execute()
        }
    }

    /**
     * The id is a Long here, whereas getArticle takes a String.
     */
    fun getArticleButton(id: Long) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = articleCase.getArticleButton(id)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) {
                    // A failure leaves articleButton unchanged and posts nothing to error, so
                    // observers see no update at all.
                    _articleButton.value = result.data
                }
            }
        }
    }

    /**
     * All six arguments pass through to ArticleCase.getReplyPage unchanged. Paging state is not
     * kept here, so the caller must supply pageIndex and endDate on each call.
     */
    fun getReplyPage(commentId: Long, order: Int, pageIndex: Int, replyType: Int, idList: List<Long>, endDate: String) {
        viewModelScope.launch(dispatcherProvider.computation) {
            val result = articleCase.getReplyPage(commentId, order, pageIndex, replyType, idList, endDate)
            withContext(dispatcherProvider.main) {
                if (result is Result.Success) {
                    _replyPage.value = result.data
                } else {
                    // Posting null gives observers an explicit failure signal. This lets them tell
                    // a failed page apart from no request yet, in which case the LiveData has not
                    // been set at all.
                    _replyPage.value = null
                }
            }
        }
    }

}
