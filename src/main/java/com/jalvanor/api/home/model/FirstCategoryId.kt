/*
 * Wraps a list of FirstCategory entries under the field name firstCategoryId.
 */
package com.jalvanor.api.home.model

data class FirstCategoryId(
    val firstCategoryId: List<FirstCategory>
)
