/*
 * Immutable value pairing a module type string with a resource id.
 */
package com.jalvanor.api.home.model

data class CollectPostBean(
    val moduleType: String,
    val resourceId: Long
)
