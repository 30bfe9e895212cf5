/*
 * Exposes four suspending course queries (resources by code, teachers, a course list built from a
 * CoursePost, and search by code), each backed by one HxService call. Every public method passes a
 * lambda that calls its private twin to safeApiCall. The twin then hands the raw service response
 * to envelopeResponse. Because the service call sits inside that lambda, it starts only when
 * safeApiCall runs the lambda. Nullable arguments are forwarded unchanged.
 */
package com.jalvanor.api.course

import com.jalvanor.api.HxService
import com.jalvanor.api.Result
import com.jalvanor.api.course.model.CourseListBean
import com.jalvanor.api.course.model.CoursePost
import com.jalvanor.api.course.model.SearchListBean
import com.jalvanor.api.course.model.TeacherBean
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.util.envelopeResponse
import com.jalvanor.api.util.safeApiCall

/**
 * The service is shared by all four requests and is a public property.
 */
class CourseRemoteDataSource(val service: HxService) {
    suspend fun getResource(code: String?): Result<List<ResourceData>> {
        return safeApiCall { resource(code) }
    }

    private suspend fun resource(code: String?): Result<List<ResourceData>> {
        return envelopeResponse(service.getResource(code))
    }

    suspend fun getCourseTeacher(): Result<List<TeacherBean>> {
        return safeApiCall { courseTeacher() }
    }

    private suspend fun courseTeacher(): Result<List<TeacherBean>> {
        return envelopeResponse(service.getCourseTeacher())
    }

    suspend fun getCourseList(coursePost: CoursePost?): Result<CourseListBean> {
        return safeApiCall { courseList(coursePost) }
    }

    /**
     * A null coursePost goes straight to service.getCourseList; no default request is built here.
     */
    private suspend fun courseList(coursePost: CoursePost?): Result<CourseListBean> {
        return envelopeResponse(service.getCourseList(coursePost))
    }

    suspend fun getSearchList(code: String?): Result<List<SearchListBean>>{
        return safeApiCall { searchList(code) }
    }

    private suspend fun searchList(code: String?): Result<List<SearchListBean>>{
        return envelopeResponse(service.getSearch(code))
    }

}
