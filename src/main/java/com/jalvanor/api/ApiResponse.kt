/*
 * Generic envelope that each HxService call's response body is parsed into.
 */
package com.jalvanor.api

data class ApiResponse<T>(
    val status: Int,
    val timestamp: Long,
    val msg: String? = null,
    val data: T? = null,
    val pageInfo:PageInfo
)
