/*
 * Carries a push message's login flag, link URL and open mode, each nullable with a null default.
 */
package com.jalvanor.api.app.model

data class GetuiMessageBean (
    val hasLogin: Int?= null,
    var androidLinkUrl: String?= null,
    var openMode:  Int?= null
)
