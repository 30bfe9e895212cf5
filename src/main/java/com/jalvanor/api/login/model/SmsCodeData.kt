/*
 * Wraps one smsToken string, matching the field of that name in LoginPostBean.
 */
package com.jalvanor.api.login.model

data class SmsCodeData(
    val smsToken: String
)
