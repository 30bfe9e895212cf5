package com.jalvanor.api.option.model

/**
 * Describe: data information of Voter
 */
data class ParticipantData(
    val id: Int,
    val isSupported: Boolean,
    val participantLogo: String,
    val participantName: String,
    val supportCount: Int,
    val supportRatio: Int,
    val supportType: Int,
    val topicId: Int
)
