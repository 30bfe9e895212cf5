/*
 * Forwards a course poster lookup to the repository and returns its Result unchanged.
 */
package com.jalvanor.openad.domain

import com.jalvanor.api.Result
import com.jalvanor.api.openad.OpenAdRepository

class OpenadCase(private  val openAdRepository: OpenAdRepository) {

    suspend fun getCoursePoster(courseId: String): Result<String> {
        return openAdRepository.getCoursePoster(courseId)
    }
}
