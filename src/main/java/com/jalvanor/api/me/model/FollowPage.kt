/*
 * One follow-list entry; only followed is var, so it can change in place.
 */
package com.jalvanor.api.me.model

data class FollowPage(
    val followName: String,
    val followPortrait: String,
    val followUserId: Long,
    var followed: Boolean,
    val id: Long,
    val isOneself: Boolean,
)
