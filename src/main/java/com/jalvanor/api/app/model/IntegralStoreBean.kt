/*
 * Carries app, device and OS details plus a token for one request, with unset fields left null.
 */
package com.jalvanor.api.app.model

data class IntegralStoreBean (
    val platformType: String="APP",
    var appVersion: String?= null,
    var appName: String?= null,
    var appId: String?= null,
    var downloadChannel: String?= null,
    val deviceType: String="AndroidID",
    var deviceNo: String?= null,
    var deviceModel: String?= null,
    var deviceBrand: String?= null,
    var packageName: String?= null,
    val OSType: String="A",
    var OSVersion: String?= null,
    var token: String?= null
)
