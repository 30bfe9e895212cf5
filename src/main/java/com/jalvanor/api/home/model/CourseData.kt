/*
 * Immutable course record with category, organization, grade and price fields, all required and
 * non-null.
 */
package com.jalvanor.api.home.model

/**
 * Prices are Int while the grade bounds are String; generated equality compares all fifteen
 * fields.
 */
data class CourseData(
    val classType: String,
    val courseContent: List<String>,
    val courseType: String,
    val firstCategoryId: String,
    val firstCategoryName: String,
    val id: Long,
    val maxCoursePrice: Int,
    val maxFitGrade: String,
    val minCoursePrice: Int,
    val minFitGrade: String,
    val organizationId: String,
    val organizationLogo: String,
    val organizationName: String,
    val secondCategoryId: String,
    val secondCategoryName: String
)
