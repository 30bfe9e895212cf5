/*
 * Passes each option request straight to OptionRemoteDataSource and returns its Result unchanged.
 */
package com.jalvanor.api.option

class OptionRepository(val optionRemoteDataSource: OptionRemoteDataSource) {

    suspend fun getPkList(topicType: String) = optionRemoteDataSource.getPkList(topicType)

    suspend fun getPkVote(participantId: String, topicId: String) =
            optionRemoteDataSource.getPkVote(participantId, topicId)

}
