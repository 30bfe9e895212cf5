/*
 * Groups a picture list, title, content, URL and course ID as one immutable value.
 */
package com.jalvanor.api.openad

data class ShareInfo(
    val picList: List<String>,
    val title: String,
    val content: String,
    val url: String,
    val shareWithCourseId: String
)
