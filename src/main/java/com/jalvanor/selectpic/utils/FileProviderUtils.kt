package com.jalvanor.selectpic.utils

import android.content.Context

/**
 * For a package a.b the authority is a.b.fileprovider.
 */
object FileProviderUtils {
    /**
     * The authority of the app's FileProvider in the manifest.
     */
    fun getAuthorities(context: Context): String = context.packageName + ".fileprovider"
}
