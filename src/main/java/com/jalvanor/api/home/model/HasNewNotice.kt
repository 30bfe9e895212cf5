/*
 * Single-field holder for one Boolean, hasNewNotice, with value-based equality from data class.
 */
package com.jalvanor.api.home.model

data class HasNewNotice(
    val hasNewNotice: Boolean
)
