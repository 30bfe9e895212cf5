/*
 * File and size helpers: folderSize adds up file lengths recursively, and formatSize turns a byte
 * count into a label ending in K, M, G or T. deleteDir removes a tree depth-first, and copy writes
 * a file's bytes to a target, then deletes the source. Errors are swallowed: folderSize keeps the
 * sum reached so far, deleteDir returns false, and copy prints the exception.
 */
package com.jalvanor.core.extension

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigDecimal

fun File.folderSize(): Long {
    var size: Long = 0
    try {
        // listFiles gives null for a path that isn't a directory, so a plain file reports 0.
        val fileList = listFiles()
        fileList?.let {
            for (i in fileList.indices) {
                if (fileList[i].isDirectory) {
                    size += fileList[i].folderSize()
                } else {
                    size += fileList[i].length()
                }
            }
        }

    } catch (e: Exception) {

    }
    return size
}


fun Long.formatSize(): String {
    // Each step uses integer division and keeps whole units only, so the two decimals are always
    // .00. For example, 1536 bytes give kiloByte 1 and "1.00K", 5,000,000 bytes give megaByte 4
    // and "4.00M", and under 1024 bytes the result is empty.
    var kiloByte = this / 1024
    if (kiloByte < 1) {
        return ""
    }
    var megaByte = kiloByte / 1024
    if (megaByte < 1) {
        return BigDecimal(kiloByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "K"
    }
    val gigaByte = megaByte / 1024
    if (gigaByte < 1) {
        return BigDecimal(megaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "M"
    }
    val teraBytes = gigaByte / 1024
    return if (teraBytes < 1) {
        BigDecimal.valueOf(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "G"
    } else {
        BigDecimal.valueOf(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "T"
    }
}

fun File.deleteDir(): Boolean {
    try {
        if (isDirectory) {
            val children = list()
            // Children are deleted before their parent. The first failure stops the walk and
            // returns false, leaving the rest in place.
            for (i in children.indices) {
                val success = File(this, children[i]).deleteDir()
                if (!success) {
                    return false
                }
            }
        }
        return delete()
    } catch (e: Exception) {
        return false
    }

}


//复制到target后删除源文件
fun File.copy(target: File) {
    var fosfrom: FileInputStream? = null
    var fosto: FileOutputStream? = null
    try {
        fosfrom = FileInputStream(this)
        fosto = FileOutputStream(target)
        val bt = ByteArray(1024)
        var c = fosfrom.read(bt)
        while (c > 0) {
            fosto.write(bt, 0, c)
            c = fosfrom.read(bt)
        }
        // The source is deleted only once the whole copy is written.
        delete()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        try {
            fosfrom?.close()
            fosto?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
