/*
 * Pairs an author id with a follow flag; both fields are var.
 */
package com.jalvanor.api.me.model

data class RefreshFollow(var authorId:String,var hasFollow:Boolean)
