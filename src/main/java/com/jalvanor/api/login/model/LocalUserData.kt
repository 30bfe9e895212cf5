/*
 * Holds a user profile in which every text field may be absent.
 */
package com.jalvanor.api.login.model

/**
 * Only hasInvite, hasPhone, level, registerType and score must be passed; every String field is
 * nullable and defaults to null when omitted.
 */
data class LocalUserData(
        val hasInvite : Boolean,
        val hasPhone : Boolean,
        val inviteCode : String? = null,
        val level : Int,
        val nickName : String? = null,
        val phoneNo : String? = null,
        val portrait : String? = null,
        val registerType : Int,
        val score : Int,
        val userId : String? = null,
        val address : String? = null,
        val sex : String? = null,
        val wechatAccount : String? = null
)
