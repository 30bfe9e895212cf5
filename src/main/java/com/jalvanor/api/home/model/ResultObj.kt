/*
 * Groups a ResourceData list, one Article and an integer type value.
 */
package com.jalvanor.api.home.model

data class ResultObj(
    val adResourceList: List<ResourceData>,
    val article: Article,
    val type : Int
)
