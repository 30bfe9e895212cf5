/*
 * String helpers for masking a phone number and for naming a file in a savepic folder under
 * externalCache, which is created if absent.
 */
package com.jalvanor.core.extension

import android.content.Context
import java.io.File

/**
 * 将手机号134xxxx5678格式化为134****5678
 */
fun String.phoneReplace():String{
    // Keeps indices 0–2 and 7 onward. With fewer than seven characters, substring throws.
    return this.substring(0, 3) + "****" + this.substring(7, this.length)
}

//创建保存的文件路径
fun String.createSaveFile(context: Context): File? {
    val sb = StringBuilder()
    val fileDir: File? = context.externalCache()
    val savePath: String = sb.append(fileDir?.absolutePath.toString()).toString() + "/savepic/"
    val takePhotoFile = File(savePath)
    if (!takePhotoFile.exists()) {
        takePhotoFile.mkdirs()
    }
    return File(takePhotoFile, this)
}
