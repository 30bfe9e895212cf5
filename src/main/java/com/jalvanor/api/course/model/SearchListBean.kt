/*
 * Search option group whose fields are all nullable and default to null.
 */
package com.jalvanor.api.course.model

data class SearchListBean(
    var code: Any?=null,
    var courseSearchBO: Any?=null,
    var name: String?=null,
    var seq: Int?=null,
    var valueList: List<SearchValue>?=null
)
