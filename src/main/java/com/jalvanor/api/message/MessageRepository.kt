/*
 * Forwards the message, notice and bulletin calls straight to MessageRemoteDataSource and returns
 * its Result unchanged, with no caching or extra mapping.
 */
package com.jalvanor.api.message

import com.jalvanor.api.Result
import com.jalvanor.api.message.model.BulletinPageData
import com.jalvanor.api.message.model.MessageInfo
import com.jalvanor.api.message.model.NoticePageData

class MessageRepository(
    private val messageRemoteDataSource: MessageRemoteDataSource,
) {

    suspend fun getMessage(): Result<MessageInfo> {
        return messageRemoteDataSource.getMessageInfo()
    }

    suspend fun getNoticePage(
        eventType: Int, pageIndex: Int,
    ): Result<NoticePageData> {
        // Arguments keep their order, so eventType and pageIndex mean here just what they mean to
        // the data source.
        return messageRemoteDataSource.getNoticePage(
            eventType, pageIndex
        )
    }

    suspend fun getBulletinPage(
        eventType: Int, pageIndex: Int
    ): Result<BulletinPageData> {
        return messageRemoteDataSource.getBulletinPage(
            eventType, pageIndex
        )
    }

}
