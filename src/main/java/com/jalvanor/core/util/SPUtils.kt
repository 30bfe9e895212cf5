package com.jalvanor.core.util

import com.tencent.mmkv.MMKV

/**
 * App settings in MMKV's default store. A missing boolean reads false and a missing string "".
 */
object SPUtils {

    fun encode(key: String, value: Any) {
        when (value) {
            is Boolean -> MMKV.defaultMMKV().encode(key, value)
            else -> MMKV.defaultMMKV().encode(key, value.toString())
        }
    }

    /**
     * A missing key reads false here, never null.
     */
    fun decodeBoolean(key: String): Boolean? = MMKV.defaultMMKV().decodeBool(key, false)

    fun decodeString(key: String): String? = MMKV.defaultMMKV().decodeString(key, "")

    fun removeKey(key: String) {
        MMKV.defaultMMKV().removeValueForKey(key)
    }
}
