/*
 * Holds one topic's display fields, discussion count, id and sort order.
 */
package com.jalvanor.api.parents.model

data class TopicData(
    val backgroundImage: String,
    val description: String,
    val discussCount: Int,
    val icon: String,
    val id: Long,
    val topicName: String,
    val topicSort: Int
)
