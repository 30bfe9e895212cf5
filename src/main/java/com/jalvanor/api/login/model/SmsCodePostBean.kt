/*
 * Carries phone, slide code, slide token and channel; OSType and appName take defaults.
 */
package com.jalvanor.api.login.model

data class SmsCodePostBean(
    val phone: String,
    val slideCode: String,
    val slideToken: String,
    val downloadChannel: String,
    val OSType: String = "A",
    val appName: String = "shouchaobao"
)
