/*
 * Carries a module type string and a resource id together.
 */
package com.jalvanor.api.home.model

data class LikePostBean(
    val moduleType :String,
    val resourceId :Long
)
