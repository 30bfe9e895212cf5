/*
 * Holds one posted question-and-answer entry with its text, status, sort value, answer and course
 * ids and linked URL.
 */
package com.jalvanor.api.me.model

data class PostQA(
        val content: String,
        val publishTime: String,
        val sort: Int,
        val status: String,
        val type: String,
        val answerId:Long,
        val courseId:Long,
        val linkedUrl:String
)
