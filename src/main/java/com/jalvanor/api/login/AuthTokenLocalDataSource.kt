/*
 * Keeps the auth token and user id in memory and mirrors every assignment into SharedPreferences.
 * Both values are seeded from stored preferences when the object is built. getInstance hands out
 * one shared instance, and clearData resets both values through their setters.
 */
package com.jalvanor.api.login

import android.content.SharedPreferences

class AuthTokenLocalDataSource(private val prefs: SharedPreferences) {
    /**
     * The setter writes before updating the field, and apply() persists asynchronously, so reads
     * see the new value at once while the disk write may lag.
     */
    var authToken: String? = prefs.getString(KEY_ACCESS_TOKEN, null)
        set(value) {
            prefs.edit().putString(KEY_ACCESS_TOKEN, value).apply()
            field = value
        }

    var userid: String? = prefs.getString(KEY_ACCESS_USERID, null)
        set(value) {
            prefs.edit().putString(KEY_ACCESS_USERID, value).apply()
            field = value
        }

    fun clearData() {
        prefs.edit().putString(KEY_ACCESS_TOKEN, null)
        prefs.edit().putString(KEY_ACCESS_USERID, null)
        // Assigning null through the setters stores null, which removes each key from the
        // preferences.
        authToken = null
        userid = null
    }

    companion object {

        private const val KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN"
        private const val KEY_ACCESS_USERID = "KEY_ACCESS_USERID"

        @Volatile
        private var INSTANCE: AuthTokenLocalDataSource? = null

        fun getInstance(sharedPreferences: SharedPreferences): AuthTokenLocalDataSource {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second check stops two threads from both creating one. Preferences passed on
            // later calls are ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE
                        ?: AuthTokenLocalDataSource(sharedPreferences).also { INSTANCE = it }
            }
        }
    }
}
