/*
 * Reports whether a call comes within 500 ms of the previous one; one shared timestamp, updated on
 * every call, serves all callers.
 */
package com.jalvanor.core.util

object NoDoubleClickUtils {
    private const val SPACE_TIME = 500
    private var lastClickTime: Long = 0
    fun initLastClickTime() {
        lastClickTime = 0
    }

    @Synchronized
    fun isDoubleClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val isDoubleClick = currentTime - lastClickTime <= SPACE_TIME
        lastClickTime = currentTime
        return isDoubleClick
    }
}
