/*
 * Holds a reassignable uvToken and channel; OSType and appName fall back to defaults.
 */
package com.jalvanor.api.login.model

data class UvLoginPostBean(
    var uvToken: String,
    val downloadChannel: String,
    val OSType: String = "A",
    val appName: String = "shouchaobao"
)
