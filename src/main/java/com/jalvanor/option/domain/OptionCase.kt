/*
 * Passes PK list and PK vote requests straight to OptionRepository and returns its Result
 * unchanged, with no caching, mapping or error handling of its own.
 */
package com.jalvanor.option.domain

import com.jalvanor.api.Result
import com.jalvanor.api.option.OptionRepository
import com.jalvanor.api.option.model.OptionData

class OptionCase (
    val optionRepository: OptionRepository
){
    suspend fun getPkList(topicType : String) : Result<List<OptionData>> {
        return optionRepository.getPkList(topicType)
    }

    suspend fun getPkVote(participantId : String,topicId : String) : Result<OptionData> {
        return optionRepository.getPkVote(participantId,topicId)
    }
}
