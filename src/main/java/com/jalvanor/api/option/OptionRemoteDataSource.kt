/*
 * Fetches option lists and votes from HxService as Result values: each public suspend method runs
 * its private helper inside the block given to safeApiCall, and the helper passes the raw response
 * to envelopeResponse.
 */
package com.jalvanor.api.option

import com.jalvanor.api.HxService
import com.jalvanor.api.Result
import com.jalvanor.api.option.model.OptionData
import com.jalvanor.api.util.envelopeResponse
import com.jalvanor.api.util.safeApiCall

class OptionRemoteDataSource(val service: HxService) {

    suspend fun getPkList(topicType: String): Result<List<OptionData>> = safeApiCall {
        pkList(topicType)
    }

    /**
     * Called only from getPkList's safeApiCall block, so the service request starts inside that
     * block.
     */
    private suspend fun pkList(topicType: String): Result<List<OptionData>> {
        return envelopeResponse(service.getPkList(topicType))
    }

    suspend fun getPkVote(participantId: String, topicId: String): Result<OptionData> = safeApiCall {
        pkVote(participantId, topicId)
    }

    private suspend fun pkVote(participantId: String, topicId: String): Result<OptionData> {
        return envelopeResponse(service.getPKVote(participantId, topicId))
    }
}
