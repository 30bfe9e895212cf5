/*
 * Passes course-poster requests straight to OpenAdRemoteDataSource and returns its Result
 * unchanged, with no caching or mapping.
 */
package com.jalvanor.api.openad

import com.jalvanor.api.Result

class OpenAdRepository constructor(private val openAdRemoteDataSource: OpenAdRemoteDataSource) {
    suspend fun getCoursePoster(courseId: String): Result<String> {
        return openAdRemoteDataSource.getCoursePoster(courseId)
    }
}
