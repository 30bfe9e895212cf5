/*
 * Holds a complete user record in which every field is required and non-null, including a token
 * and two Long values.
 */
package com.jalvanor.api.login.model

/**
 * No field has a default, so all 21 values must be supplied, and data-class equality compares
 * every one of them.
 */
data class LoginData(
        val address : String,
        val balance : Long,
        val email : String,
        val gmtCreate : String,
        val gmtLogin : String,
        val hasInvite : Boolean,
        val hasPhone : Boolean,
        val inviteCode : String,
        val level : Int,
        val nickName : String,
        val openId : String,
        val phoneNo : String,
        val portrait : String,
        val puserId : Long,
        val registerType : Int,
        val score : Int,
        val sex : String,
        val token : String,
        val unionId : String,
        val userId : String,
        val wechatAccount : String
)
