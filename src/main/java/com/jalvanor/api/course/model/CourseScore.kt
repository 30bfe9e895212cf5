/*
 * Score text and user count carried by every CourseBean.
 */
package com.jalvanor.api.course.model

data class CourseScore(
    val score: String,
    val userCount: Int
)
