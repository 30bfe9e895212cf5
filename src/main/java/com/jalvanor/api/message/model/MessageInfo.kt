/*
 * Groups two lists of MessagePage, one for bulletin messages and one for notice messages.
 */
package com.jalvanor.api.message.model

data class MessageInfo(
    val bulletinMsgList: List<MessagePage>,
    val noticeMsgList: List<MessagePage>
)
