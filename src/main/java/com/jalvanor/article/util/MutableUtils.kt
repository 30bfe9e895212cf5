/*
 * Shares the reply being answered and reply-count refresh events across the app through two
 * singleton LiveData holders.
 */
package com.jalvanor.article.util

import androidx.lifecycle.MutableLiveData
import com.jalvanor.api.article.model.RefreshReply
import com.jalvanor.api.article.model.ReplyData

object MutableUtils {
    val inputSave = MutableLiveData<ReplyData>()   //用于被回复的保存
    val refreshData = MutableLiveData<RefreshReply>()   //监听回复条数的监听

    //输入的回复内容保存
    fun setSave(replyData: ReplyData) {
        // Setting value must happen on the main thread and replaces any earlier saved reply.
        inputSave.value = replyData
    }

    //更新回复条数的方法
    fun setRefreshReply(refreshReply: RefreshReply) {
        refreshData.value = refreshReply
    }
}
