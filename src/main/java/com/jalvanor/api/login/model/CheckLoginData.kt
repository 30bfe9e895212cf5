/*
 * Holds a single flag reporting whether a login is present.
 */
package com.jalvanor.api.login.model

data class CheckLoginData(
        val hasLogin : Boolean
)
