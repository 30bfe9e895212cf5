/*
 * Fetches resource lists by code and paged topic lists from HxService, with each public method
 * running its private helper inside safeApiCall.
 */
package com.jalvanor.api.parents

import com.jalvanor.api.HxService
import com.jalvanor.api.Result
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.api.parents.model.TopicList
import com.jalvanor.api.util.envelopeResponse
import com.jalvanor.api.util.safeApiCall

class ParentsRemoteDataSource(val service: HxService){

    suspend fun getResource(code: String) = safeApiCall {
        resource(code)
    }

    /**
     * The service response passes through envelopeResponse to become a typed Result; getTopic
     * follows the same pattern.
     */
    private suspend fun resource(code: String): Result<List<ResourceData>> = envelopeResponse(service.getResource(code))

    suspend fun getTopic(pageIndex: Int) = safeApiCall {
        topic(pageIndex)
    }

    private suspend fun topic(pageIndex: Int): Result<TopicList> = envelopeResponse(service.getTopic(pageIndex))

}
