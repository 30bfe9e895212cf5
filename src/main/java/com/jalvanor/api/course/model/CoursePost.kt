/*
 * Mutable course query filter: type, category and grade lists plus page index.
 */
package com.jalvanor.api.course.model

data class CoursePost(
    var courseTypeList: List<String>,
    var firstCategoryIdList: List<String>,
    var gradeList: List<String>,
    var pageIndex: Int
)
