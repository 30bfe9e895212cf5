/*
 * Loads profile-related data through MeCase and publishes each result to the UI as LiveData. Each
 * request method launches a coroutine in viewModelScope on the computation dispatcher and awaits
 * one MeCase call. It then switches to the main dispatcher and stores either the data in that
 * method's LiveData or the exception message in the shared error LiveData. Calls run
 * independently, so two overlapping calls to the same method end with whichever finishes last. The
 * edit, select-all, test and logout helpers run synchronously on the caller's thread.
 */
package com.jalvanor.me.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalvanor.api.Result
import com.jalvanor.api.home.model.CancelCollectPostBean
import com.jalvanor.api.home.model.FirstCategory
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.login.LoginLocalDataSource
import com.jalvanor.api.login.model.LocalUserData
import com.jalvanor.api.me.model.Collect
import com.jalvanor.api.me.model.CommentData
import com.jalvanor.api.me.model.FansPageData
import com.jalvanor.api.me.model.FollowPageData
import com.jalvanor.api.me.model.InfoPostBean
import com.jalvanor.api.me.model.PersonalInfoData
import com.jalvanor.api.me.model.PostContent
import com.jalvanor.api.me.model.PostQA
import com.jalvanor.core.CoroutinesDispatcherProvider
import com.jalvanor.me.domain.MeCase
import com.lanmevel.uamodule.UaManager

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody

/**
 * dispatcherProvider supplies the computation dispatcher for the MeCase calls and the main
 * dispatcher for LiveData writes. loginLocalDataSource is read only by getUserData.
 */
class MeViewModel(
    internal val dispatcherProvider: CoroutinesDispatcherProvider,
    internal val meCase: MeCase,
    val loginLocalDataSource: LoginLocalDataSource
) : ViewModel() {
    /**
     * Shared by every request method, so it holds only the most recent failure's message. That
     * message can be null when the exception carries none.
     */
    internal val _error = MutableLiveData<String>()
    val error: MutableLiveData<String>
        get() = _error

    /**
     * getCancelCollect and the two uploads toggle this flag; the other requests run without any
     * loading state.
     */
    internal val _dataLoading = MutableLiveData<Boolean>()
    val dataLoading: MutableLiveData<Boolean>
        get() = _dataLoading

    /**
     * Written only by getMeService, with the list for the last code requested.
     */
    private val _service=MutableLiveData<List<ResourceData>>()
    val service:MutableLiveData<List<ResourceData>>
        get()=_service

    /**
     * Holds a single page as returned by MeCase, so each call replaces the previous page rather
     * than appending to it.
     */
    private val _collectQuery=MutableLiveData<Collect>()
    val collectQuery:MutableLiveData<Collect>
        get() = _collectQuery

    /**
     * Written only by edit, which stores the negation of its argument.
     */
    private val _editAble=MutableLiveData<Boolean>()
    val editAble:MutableLiveData<Boolean>
        get() = _editAble

    /**
     * Written only by selectAll, which likewise stores the negation of its argument.
     */
    private val _selectAll=MutableLiveData<Boolean>()
    val selectAll:MutableLiveData<Boolean>
        get() = _selectAll

    /**
     * Receives the Boolean that MeCase returns from a cancel-collect request. Failures go to error
     * instead.
     */
    private val _cancel=MutableLiveData<Boolean>()
    val cancel:MutableLiveData<Boolean>
        get() = _cancel

    /**
     * Declared internal so that code elsewhere in the module can write it, along with the other
     * internal backing fields.
     */
    internal val _uploadImage=MutableLiveData<String>()
    val uploadImage:MutableLiveData<String>
        get() = _uploadImage

    internal val _uploadInfo=MutableLiveData<Boolean>()
    val uploadInfo:MutableLiveData<Boolean>
        get() = _uploadInfo

    internal val _syslist=MutableLiveData<List<FirstCategory>>()
    val syslist:MutableLiveData<List<FirstCategory>>
        get() = _syslist

    private val _comment=MutableLiveData<List<CommentData>>()
    val comment:MutableLiveData<List<CommentData>>
        get() = _comment

    /**
     * Set only through setvalue; no request method touches it.
     */
    private val _test=MutableLiveData<String>()
    val test:MutableLiveData<String>
        get() = _test

    internal val _personalInfo=MutableLiveData<PersonalInfoData>()
    val personalInfo:MutableLiveData<PersonalInfoData>
        get() = _personalInfo

    internal val _postContent=MutableLiveData<PostContent>()
    /**
     * Exposes _postContent under this spelling; observers must use the name exactly as declared.
     */
    val postContet:MutableLiveData<PostContent>
        get() = _postContent

    private val _followPage=MutableLiveData<FollowPageData>()
    val followPage:MutableLiveData<FollowPageData>
        get() = _followPage

    private val _fansPage=MutableLiveData<FansPageData>()
    val fansPage:MutableLiveData<FansPageData>
        get() = _fansPage

    internal val _postQA=MutableLiveData<List<PostQA>>()
    val postQA:MutableLiveData<List<PostQA>>
        get() = _postQA

    /**
     * Reads the stored user synchronously on the caller's thread, with no coroutine. It returns
     * whatever LoginLocalDataSource returns, including null.
     */
    fun getUserData(): LocalUserData? {
        return loginLocalDataSource.getUser()
    }

    fun getMeService(code:String){
        // The computation dispatcher keeps the MeCase call off the main thread; viewModelScope
        // cancels it when the view model is cleared.
        viewModelScope.launch(dispatcherProvider.computation){
            val result=meCase.getMeService(code)

            // LiveData.value may only be set on the main thread, so both outcomes are written
            // inside this switch.
            withContext(dispatcherProvider.main){
                when(result){
                    is Result.Success->{
                        _service.value=result.data
                    }

                    else->{
                        // The cast assumes that every non-Success Result is a Result.Error.
                        // Success data is left unchanged, so observers keep the last good list.
                        _error.value=(result as Result.Error).exception.message
                    }
                }
            }
        }
    }

    fun getCollectQuery(moduleType:String,pageIndex:Int){
        viewModelScope.launch(dispatcherProvider.computation){
            val result=meCase.getCollectQuery(moduleType, pageIndex)

            withContext(dispatcherProvider.main){
                when(result){
                    is Result.Success->{
                        // With pageIndex 2, for example, observers receive only page 2's data and
                        // must merge pages themselves.
                        _collectQuery.value=result.data
                    }

                    else->{
                        _error.value=(result as Result.Error).exception.message
                    }
                }
            }
        }
    }

    fun getCancelCollect(cancelCollectPostBean: CancelCollectPostBean){
        viewModelScope.launch(dispatcherProvider.computation){
            // Loading is raised on the main thread before the request starts, so the indicator
            // appears before any network wait.
            withContext(dispatcherProvider.main){
                _dataLoading.value=true
            }

            val result=meCase.getCancelCollect(cancelCollectPostBean)

            withContext(dispatcherProvider.main){
                // Cleared before the result is examined, so loading ends on both success and
                // error.
                _dataLoading.value=false
                when(result){
                    is Result.Success->{
                        _cancel.value=result.data
                    }

                    else->{
                        _error.value=(result as Result.Error).exception.message
                    }
                }
            }

        }
    }

    fun postUploadImage(file: MultipartBody.Part){
        viewModelScope.launch(dispatcherProvider.computation){
            // Delegates to runPostUploadImage inside this coroutine, so it starts on the
            // computation dispatcher.
            runPostUploadImage(file)
        }
    }

    fun postUploadInfo(infoPostBean: InfoPostBean){
        viewModelScope.launch(dispatcherProvider.computation){
            // Delegates to runPostUploadInfo in the same way, on the computation dispatcher.
            runPostUploadInfo(infoPostBean)
        }
    }

    fun getPersonalInfo(userId:String){
        viewModelScope.launch(dispatcherProvider.computation) {
            // The MeCase method here is getPersonInfo, which differs from this method's name.
            val result=meCase.getPersonInfo(userId)

            withContext(dispatcherProvider.main){
                when(result){
                    is Result.Success->{
                        _personalInfo.value=result.data
                    }

                    else->{
                        _error.value=(result as Result.Error).exception.message
                    }
                }
            }
        }
    }

    fun getSysList(code: String){
        viewModelScope.launch(dispatcherProvider.computation) {
            // Success replaces the whole category list in _syslist.
            val result=meCase.getSysList(code)

            withContext(dispatcherProvider.main){
                when(result){
                    is Result.Success->{
                        _syslist.value=result.data
                    }

                    else->{
                        _error.value=(result as Result.Error).exception.message
                    }
                }
            }
        }
    }

    fun getComment(topicType: String){
        viewModelScope.launch(dispatcherProvider.computation) {
            // The topicType is passed through unchanged; the returned list replaces any previous
            // comments.
            val result=meCase.getComment(topicType)

            withContext(dispatcherProvider.main){
                when(result){
                    is Result.Success->{
                        _comment.value=result.data
                    }

                    else->{
                        _error.value=(result as Result.Error).exception.message
                    }
                }
            }
        }
    }

    fun getPostContent(topicType:String,userId:String,pageIndex:Int){
        viewModelScope.launch(dispatcherProvider.computation) {
            // Like collectQuery, each call replaces the stored page instead of appending to it.
            val result=meCase.getPostContent(topicType, userId, pageIndex)

            withContext(dispatcherProvider.main){
                when(result){
                    is Result.Success->{
                        _postContent.value=result.data
                    }

                    else->{
                        _error.value=(result as Result.Error).exception.message
                    }
                }
            }
        }
    }

    fun getFollowPage(pageIndex:Int,userId:String){
        viewModelScope.launch(dispatcherProvider.computation) {
            // The arguments go to MeCase in pageIndex, userId order, matching this method's own
            // signature.
            val result=meCase.getFollowPage(pageIndex, userId)

            withContext(dispatcherProvider.main){
                when(result){
                    is Result.Success->{
                        _followPage.value=result.data
                    }

                    else->{
                        _error.value=(result as Result.Error).exception.message
                    }
                }
            }
        }
    }

    fun getFansPage(pageIndex:Int,userId:String){
        viewModelScope.launch(dispatcherProvider.computation) {
            // Same flow as getFollowPage, but the result goes to _fansPage.
            val result=meCase.getFansPage(pageIndex, userId)

            withContext(dispatcherProvider.main){
                when(result){
                    is Result.Success->{
                        _fansPage.value=result.data
                    }

                    else->{
                        _error.value=(result as Result.Error).exception.message
                    }
                }
            }
        }
    }

    fun getPostQA(){
        viewModelScope.launch(dispatcherProvider.computation) {
            // Takes no arguments, so the result depends only on what MeCase supplies.
            val result=meCase.getPostQA()

            withContext(dispatcherProvider.main){
                when(result){
                    is Result.Success->{
                        _postQA.value=result.data
                    }

                    else->{
                        _error.value=(result as Result.Error).exception.message
                    }
                }
            }
        }
    }

    fun setvalue(value:String){
        // Assigns value directly, so callers must be on the main thread.
        _test.value=value
    }

    fun loginOut(){
        // The MeCase logout runs first, and the token on UaManager's singleton is cleared only
        // after it returns. Both steps are synchronous.
        meCase.loginOut()
        UaManager.getInstance().token = ""
    }

    fun edit(hasEdit:Boolean){
        // The caller passes the current state and the opposite is stored: edit(false) posts true
        // and edit(true) posts false. Like selectAll, it must be called on the main thread.
        _editAble.value=!hasEdit
    }

    fun selectAll(selectAll:Boolean){
        // selectAll(true) posts false and selectAll(false) posts true, so repeated calls with the
        // observed value toggle it.
        _selectAll.value=!selectAll
    }
}
