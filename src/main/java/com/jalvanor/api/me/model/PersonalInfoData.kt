/*
 * Profile strings for one userId with nested InteractData counts; every field here is val, though
 * InteractData.isFollowed stays mutable.
 */
package com.jalvanor.api.me.model

data class PersonalInfoData(
    val address: String,
    val interactData: InteractData,
    val isOneself: Boolean,     // 是我自己
    val nickName: String,
    val portrait: String,       // 头像 url
    val sex: String,
    val summary: String,        // 签名
    val userId: Long
)
