/*
 * Carries deleteType, moduleType and resourceIds, with all resource ids held in one String.
 */
package com.jalvanor.api.home.model

data class CancelCollectPostBean(
    val deleteType: Int,
    val moduleType:String,
    val resourceIds: String
)
