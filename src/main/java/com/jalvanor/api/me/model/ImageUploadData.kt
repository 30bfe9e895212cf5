/*
 * Carries a single url string, the only field of this result.
 */
package com.jalvanor.api.me.model

data class ImageUploadData(
    val url: String
)
