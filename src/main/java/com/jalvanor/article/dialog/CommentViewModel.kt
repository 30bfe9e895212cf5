/*
 * Sends an image part or a comment body through the injected ArticleCase on the computation
 * dispatcher and publishes the outcome as LiveData for the dialog to observe. Each call sets
 * dataLoading on the main dispatcher, waits for the result, then clears the flag and fills either
 * its own success field or error. Both calls share dataLoading and error.
 */
package com.jalvanor.article.dialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalvanor.api.Result
import com.jalvanor.api.article.model.ReplyData
import com.jalvanor.api.home.model.CommentPostBean
import com.jalvanor.article.domain.ArticleCase
import com.jalvanor.core.CoroutinesDispatcherProvider

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody

class CommentViewModel(
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val articleCase: ArticleCase
):ViewModel() {

    private val _comment = MutableLiveData<ReplyData>()
    val comment: MutableLiveData<ReplyData> = _comment

    private val _postImage = MutableLiveData<String>()
    val postImage: MutableLiveData<String> = _postImage

    /**
     * Receives the exception message from either call, which can be null when the exception
     * carries no message.
     */
    private val _error = MutableLiveData<String>()
    val error: MutableLiveData<String> = _error

    private val _dataLoading = MutableLiveData<Boolean>()
    val dataLoading: MutableLiveData<Boolean> = _dataLoading

    fun postImage(file: MultipartBody.Part) {
        viewModelScope.launch(dispatcherProvider.computation) {
            // LiveData.value must be set on the main thread, so the flag is raised there before
            // the request starts.
            withContext(dispatcherProvider.main) {
                _dataLoading.value = true
            }
            val result = articleCase.postImage(file)

            withContext(dispatcherProvider.main) {
                // The flag is cleared whatever the outcome, before the success or error value is
                // published.
                _dataLoading.value = false

                if (result is Result.Success) {
                    _postImage.value = result.data
                } else {
                    // The cast treats every non-Success result as Result.Error; any other subtype
                    // would throw ClassCastException here.
                    result as Result.Error
                    _error.value = result.exception.message
                }
            }
        }
    }

    fun postComment(commentPostBean: CommentPostBean) {
        viewModelScope.launch(dispatcherProvider.computation) {
            withContext(dispatcherProvider.main) {
                _dataLoading.value = true
            }
            val result = articleCase.postComment(commentPostBean)

            withContext(dispatcherProvider.main) {
                _dataLoading.value = false

                if (result is Result.Success) {
                    // Same success and error handling as postImage, but the reply goes to comment.
                    _comment.value = result.data
                } else {
                    result as Result.Error
                    _error.value = result.exception.message
                }
            }
        }
    }
}
