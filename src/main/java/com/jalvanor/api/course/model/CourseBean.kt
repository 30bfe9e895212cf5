/*
 * Immutable course record with identity, name, type, grade bounds as strings, owning organization
 * and a nested CourseScore.
 */
package com.jalvanor.api.course.model

data class CourseBean(
    val classType: String,
    val courseId: Long,
    val courseName: String,
    val courseScore: CourseScore,
    val courseType: String,
    val maxFitGrade: String,
    val minFitGrade: String,
    val organizationId: String,
    val organizationLogo: String
)
