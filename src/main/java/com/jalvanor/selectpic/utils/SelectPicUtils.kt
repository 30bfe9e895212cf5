package com.jalvanor.selectpic.utils

import android.content.Context
import java.io.File

object SelectPicUtils {
    /**
     * The external cache, or the internal one when no external storage is mounted.
     */
    fun getExternalCacheDir(context: Context): File? = context.externalCacheDir ?: context.cacheDir

    /**
     * Deletes the folder with everything in it.
     */
    fun deleteDir(path: String) {
        // A missing path is not an error, and a partly failed delete is not reported.
        File(path).deleteRecursively()
    }
}
