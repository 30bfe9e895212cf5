/*
 * Immutable record of one teacher linked to a course, with organization and photo fields.
 */
package com.jalvanor.api.course.model

data class TeacherBean(
    val courseId: Long,
    val gender: String,
    val organizationId: String,
    val organizationName: String,
    val photo: String,
    val photoStyle: String,
    val teacherId: String,
    val teacherName: String,
    val top: Int
)
