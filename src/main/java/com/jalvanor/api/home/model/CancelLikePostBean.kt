/*
 * Same three fields as CancelCollectPostBean but a distinct type, so the two aren't
 * interchangeable.
 */
package com.jalvanor.api.home.model

data class CancelLikePostBean(
    val deleteType: Int,
    val moduleType:String,
    val resourceIds: String
)
