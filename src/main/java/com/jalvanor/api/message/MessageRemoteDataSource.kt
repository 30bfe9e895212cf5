/*
 * Fetches message info, notice pages and bulletin pages from HxService and returns each as a
 * Result. Every public method hands its private helper to safeApiCall, and each helper passes the
 * raw service response to envelopeResponse, which turns it into that Result.
 */
package com.jalvanor.api.message

import com.jalvanor.api.HxService
import com.jalvanor.api.Result
import com.jalvanor.api.message.model.BulletinPageData
import com.jalvanor.api.message.model.MessageInfo
import com.jalvanor.api.message.model.NoticePageData
import com.jalvanor.api.util.envelopeResponse
import com.jalvanor.api.util.safeApiCall

/**
 * Holds no state beyond the injected service, so the three calls can be made in any order.
 */
class MessageRemoteDataSource(private val service: HxService) {

    /**
     * 获取消息列表
     */
    suspend fun getMessageInfo(): Result<MessageInfo> = safeApiCall {
        message()
    }

    private suspend fun message(): Result<MessageInfo> =
        envelopeResponse(service.getMessageInfo())

    /**
     * 获取通知列表
     */
    suspend fun getNoticePage(
        eventType: Int,
        pageIndex: Int,
    ): Result<NoticePageData> = safeApiCall {
        // eventType and pageIndex are passed on unchanged, with no range check here.
        noticePage(eventType, pageIndex)
    }

    private suspend fun noticePage(
        eventType: Int,
        pageIndex: Int,
    ): Result<NoticePageData> =
        envelopeResponse(service.getNoticePage(eventType, pageIndex))

    /**
     * 获取公告列表
     */
    suspend fun getBulletinPage(
        eventType: Int,
        pageIndex: Int,
    ): Result<BulletinPageData> = safeApiCall {
        bulletinPage(eventType, pageIndex)
    }

    private suspend fun bulletinPage(
        eventType: Int,
        pageIndex: Int,
    ): Result<BulletinPageData> =
        envelopeResponse(service.getBulletinPage(eventType, pageIndex))

}
