/*
 * Counts of fans, follows and praises; only isFollowed is var, so it can change.
 */
package com.jalvanor.api.me.model

data class InteractData (
    val fansNum: Int,             // 粉丝数量

    val followNum: Int,           // 关注数量
    var isFollowed: Boolean,         // 我是否关注了此人
    val praisedNum: Int
)
