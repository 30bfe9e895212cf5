/*
 * Holds one topic from getPkList or getPkVote: ids, counts, vote and comment flags, and
 * participant, image and last-voter lists; topicType is an Int here, though requests pass it as a
 * String.
 */
package com.jalvanor.api.option.model

data class OptionData(val discussCount: Int, val headImageList: List<String>, val imageUrl: String,
                      val isCommented: Boolean, val isVoted: Boolean, val lastSupportName: String,
                      val nickName: String, val lastVoteUserList: List<LastVoteUser>,val participantId: Int,
                      val participantList: List<ParticipantData>, val supportName: String, val topicId: Int,
                      val topicName: String, val topicType: Int) {
}
