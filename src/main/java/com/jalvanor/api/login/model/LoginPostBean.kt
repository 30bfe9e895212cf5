/*
 * Carries the phone, SMS token and code for login; OSType and appName take fixed defaults.
 */
package com.jalvanor.api.login.model

data class LoginPostBean(
    val phone: String,
    val smsToken: String,
    val code: String,
    val downloadChannel: String,
    val OSType: String = "A",
    val appName: String = "shouchaobao"
)
