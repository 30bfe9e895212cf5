/*
 * Describes one message entry: summary text, publish time, read state, unread count, sort and type
 * values, and a ResourceData.
 */
package com.jalvanor.api.message.model

import com.jalvanor.api.home.model.ResourceData

data class MessagePage(
    val brief: String,
    val enName: String,
    val materialConfigResource: ResourceData,
    val publishTime: String,
    val read: Boolean,
    val sort: Int,
    val type: Int,
    val unReadNum: Int
)
