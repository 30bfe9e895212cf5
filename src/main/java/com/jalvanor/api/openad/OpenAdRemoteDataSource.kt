/*
 * Fetches a course poster string for a course ID from HxService. The raw response is unwrapped by
 * envelopeResponse, and the whole call runs inside safeApiCall, so callers get a Result rather
 * than a bare string.
 */
package com.jalvanor.api.openad

import com.jalvanor.api.HxService
import com.jalvanor.api.Result
import com.jalvanor.api.util.envelopeResponse
import com.jalvanor.api.util.safeApiCall

class OpenAdRemoteDataSource(private val service: HxService) {

    suspend fun getCoursePoster(courseId: String): Result<String> = safeApiCall {
        coursePoster(courseId)
    }
    private suspend fun coursePoster(courseId: String): Result<String> =
        envelopeResponse(service.getCoursePoster(courseId))
}
