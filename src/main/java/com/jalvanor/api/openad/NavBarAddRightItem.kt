/*
 * Bundles a nav icon URL, an integer open mode and a ShareInfo as one immutable value.
 */
package com.jalvanor.api.openad

data class NavBarAddRightItem(
    val navIconUrl: String,
    val openMode: Int,
    val shareInfo: ShareInfo
)
