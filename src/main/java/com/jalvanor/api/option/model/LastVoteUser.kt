/*
 * Holds one recent voter's image, support name and nickname for OptionData.lastVoteUserList.
 */
package com.jalvanor.api.option.model

data class LastVoteUser(val imageUrl: String, val lastSupportName: String, val nickName: String) {
}
