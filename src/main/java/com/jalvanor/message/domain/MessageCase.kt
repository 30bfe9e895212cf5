/*
 * Thin use-case layer for messages. Each of its three suspend methods passes its arguments
 * unchanged to the injected MessageRepository and returns that repository's Result as is, with no
 * mapping, caching or error handling of its own.
 */
package com.jalvanor.message.domain

import com.jalvanor.api.Result
import com.jalvanor.api.message.MessageRepository
import com.jalvanor.api.message.model.BulletinPageData
import com.jalvanor.api.message.model.MessageInfo
import com.jalvanor.api.message.model.NoticePageData

class MessageCase(private val messageRepository: MessageRepository) {

    /**
     * 获取 消息列表
     */
    suspend fun getMessageInfo(): Result<MessageInfo> {
        return messageRepository.getMessage()
    }

    /**
     * 获取 消息列表分页
     */
    suspend fun getNoticePage(eventType: Int, pageIndex: Int): Result<NoticePageData> {
        return messageRepository.getNoticePage(eventType, pageIndex)
    }

    /**
     * 获取 公告列表分页
     */
    suspend fun getBulletinPage(eventType: Int, pageIndex: Int): Result<BulletinPageData> {
        return messageRepository.getBulletinPage(eventType, pageIndex)
    }
}
