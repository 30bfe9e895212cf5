/*
 * Stores a user profile as separate SharedPreferences keys and rebuilds it on read. setUser writes
 * the fields through one editor. getUser reads them back with defaults and returns null when none
 * of its identifying fields hold data. logout resets every field that getUser checks to that
 * default, so a later getUser returns null.
 */
package com.jalvanor.api.login

import android.content.SharedPreferences
import com.jalvanor.api.login.model.LocalUserData

class LoginLocalDataSource(
        private val prefs: SharedPreferences
) {

    /**
     * A null argument writes nothing and does not clear stored data. Every field goes through one
     * editor, so a single apply() commits them together.
     */
    fun setUser(value: LocalUserData?) {
        value?.let {
            prefs.edit()
                    .putString(KEY_USER_USERID, value.userId)
                    .putInt(KEY_USER_SCORE, value.score)
                    .putInt(KEY_USER_REGISTERTYPE, value.registerType)
                    .putString(KEY_USER_PHONENO, value.phoneNo)
                    .putString(KEY_USER_NICKNAME, value.nickName)
                    .putInt(KEY_USER_LEVEL, value.level)
                    .putString(KEY_USER_INVITECODE, value.inviteCode)
                    .putBoolean(KEY_USER_HASPHONE, value.hasPhone)
                    .putBoolean(KEY_USER_HASINVITED, value.hasInvite)
                    .putString(KEY_USER_ADDRESS, value.address)
                    .putString(KEY_USER_SEX, value.sex).putString(KEY_USER_WECHATACCOUNT, value.wechatAccount)
                    .putString(KEY_USER_PORTRAIT, value.portrait)
                    .apply()
        }
    }

    fun getUser(): LocalUserData? {
        // Absent keys fall back to null, 0 or false, which are the same values that logout writes.
        val userId = prefs.getString(KEY_USER_USERID, null)
        val score = prefs.getInt(KEY_USER_SCORE, 0)
        val registerType = prefs.getInt(KEY_USER_REGISTERTYPE, 0)
        val phoneNo = prefs.getString(KEY_USER_PHONENO, null)
        val nickName = prefs.getString(KEY_USER_NICKNAME, null)
        val level = prefs.getInt(KEY_USER_LEVEL, 0)
        // A missing or removed key yields "", so these fields are never null in the result, unlike
        // user id, phone number and nickname; an empty invite code counts as nothing stored.
        val inviteCode = prefs.getString(KEY_USER_INVITECODE, "").toString()
        val hasPhone = prefs.getBoolean(KEY_USER_HASPHONE, false)
        val hasInvite = prefs.getBoolean(KEY_USER_HASINVITED, false)
        val sex = prefs.getString(KEY_USER_SEX, "").toString()
        val address = prefs.getString(KEY_USER_ADDRESS, "").toString()
        val wechatAccount = prefs.getString(KEY_USER_WECHATACCOUNT, "").toString()
        val portrait = prefs.getString(KEY_USER_PORTRAIT, "").toString()
        // Only these nine fields decide whether a user exists; sex, address, wechat account and
        // portrait play no part. Example: after logout every checked field reads as null, 0, false
        // or "", so null is returned. A record where only score 5 is stored is still returned,
        // with a null userId.
        return if (userId == null && score == 0 && registerType == 0 && phoneNo == null && nickName == null && level == 0 && inviteCode.isEmpty() && !hasPhone && !hasInvite) {
            null
        } else {
            // The arguments are positional and several are Strings, so a swapped pair would still
            // compile. Keep this order in step with LocalUserData's constructor.
            LocalUserData(hasInvite, hasPhone, inviteCode, level, nickName, phoneNo, portrait, registerType, score, userId, address, sex, wechatAccount)
        }
    }

    fun logout() {
        setUser(null)
        // Null strings remove their keys, and the numbers and flags return to 0 and false. This
        // matches getUser's defaults, so its emptiness check succeeds. One apply() writes all of
        // these changes together.
        prefs.edit()
                .putString(KEY_USER_USERID, null)
                .putInt(KEY_USER_SCORE, 0)
                .putInt(KEY_USER_REGISTERTYPE, 0)
                .putString(KEY_USER_PHONENO, null)
                .putString(KEY_USER_NICKNAME, null)
                .putInt(KEY_USER_LEVEL, 0)
                .putString(KEY_USER_INVITECODE, null)
                .putBoolean(KEY_USER_HASPHONE, false)
                .putBoolean(KEY_USER_HASINVITED, false)
                .putString(KEY_USER_ADDRESS, null)
                .putString(KEY_USER_SEX, null)
                .putString(KEY_USER_WECHATACCOUNT, null)
                .apply()
    }

    companion object {

        /**
         * These strings are the stored preference names, so renaming one orphans any data already
         * saved under the old name.
         */
        private const val KEY_USER_USERID = "KEY_USER_USERID"
        private const val KEY_USER_SCORE = "KEY_USER_SCORE"
        private const val KEY_USER_REGISTERTYPE = "KEY_USER_REGISTERTYPE"
        private const val KEY_USER_PHONENO = "KEY_USER_PHONENO"
        private const val KEY_USER_NICKNAME = "KEY_USER_NICKNAME"
        private const val KEY_USER_LEVEL = "KEY_USER_LEVEL"
        private const val KEY_USER_INVITECODE = "KEY_USER_INVITECODE"
        private const val KEY_USER_HASPHONE = "KEY_USER_HASPHONE"
        private const val KEY_USER_HASINVITED = "KEY_USER_HASINVITED"
        private const val KEY_USER_ADDRESS = "KEY_USER_ADDRESS"
        private const val KEY_USER_SEX = "KEY_USER_SEX"
        private const val KEY_USER_WECHATACCOUNT = "KEY_USER_WECHATACCOUNT"
        private const val KEY_USER_PORTRAIT = "KEY_USER_PORTRAIT"
    }
}
