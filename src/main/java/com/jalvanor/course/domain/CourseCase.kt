/*
 * Exposes course data calls as suspend functions that each forward straight to CourseRepository
 * and return its Result unchanged, adding no caching, mapping or error handling of their own.
 */
package com.jalvanor.course.domain

import com.jalvanor.api.Result
import com.jalvanor.api.course.CourseRepository
import com.jalvanor.api.course.model.CourseListBean
import com.jalvanor.api.course.model.CoursePost
import com.jalvanor.api.course.model.SearchListBean
import com.jalvanor.api.course.model.TeacherBean
import com.jalvanor.api.home.model.ResourceData

class CourseCase(private val courseRepository: CourseRepository) {
    suspend fun getResource(code: String): Result<List<ResourceData>> {
        return courseRepository.getResource(code)
    }

    /**
     * Maps to the repository's getCourseTeacher, the only method whose name differs from the call
     * it forwards to.
     */
    suspend fun getTeacherList(): Result<List<TeacherBean>> {
        return courseRepository.getCourseTeacher()
    }

    suspend fun getCourseList(coursePost: CoursePost): Result<CourseListBean> {
        return courseRepository.getCourseList(coursePost)
    }

    suspend fun getSearchList(code: String): Result<List<SearchListBean>> {
        return courseRepository.getSearchList(code)
    }
}
