/*
 * Gives callers the same four course queries by passing each one, with its arguments and its
 * Result, straight through to a CourseRemoteDataSource, with no caching or changes of its own.
 */
package com.jalvanor.api.course

import com.jalvanor.api.Result
import com.jalvanor.api.course.model.CourseListBean
import com.jalvanor.api.course.model.CoursePost
import com.jalvanor.api.course.model.SearchListBean
import com.jalvanor.api.course.model.TeacherBean
import com.jalvanor.api.home.model.ResourceData

/**
 * Holds no state besides the injected data source, so each result comes only from that source's
 * matching call.
 */
class CourseRepository(
    private val courseRemoteDataSource: CourseRemoteDataSource
) {
    suspend fun getResource(code: String?): Result<List<ResourceData>> {
        return courseRemoteDataSource.getResource(code)
    }

    suspend fun getCourseTeacher(): Result<List<TeacherBean>> {
        return courseRemoteDataSource.getCourseTeacher()
    }

    suspend fun getCourseList(coursePost: CoursePost?): Result<CourseListBean>{
        return courseRemoteDataSource.getCourseList(coursePost)
    }

    suspend fun getSearchList(code: String?): Result<List<SearchListBean>>{
        return courseRemoteDataSource.getSearchList(code)
    }
}
