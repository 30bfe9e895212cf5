/*
 * One fan record; only followed is a var, changeable after construction.
 */
package com.jalvanor.api.me.model

data class FansPage(
    val fansName: String,
    val fansPortrait: String,
    val fansUserId: Long,
    var followed: Boolean,
    val id: Long,
    val isOneself: Boolean
)
