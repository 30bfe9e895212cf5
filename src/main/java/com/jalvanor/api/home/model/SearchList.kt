/*
 * Serializable search entry holding content text, topic id, numeric type and type name.
 */
package com.jalvanor.api.home.model

import java.io.Serializable

data class SearchList(
    val content: String,
    val topicId: Long,
    val type: Int,
    val typeName: String
): Serializable
