/*
 * Context helpers for app metadata, cache housekeeping, a device identifier and adding a JPEG file
 * to the image collection. Lookups that can fail return an empty string instead of throwing.
 * cacheSize and clearAllCache work on the same folders: the internal cache, plus the external one
 * while storage is mounted, using folderSize and deleteDir from FileExt. refreshSystemPic chooses
 * by API level between copying the file into MediaStore on Android Q and later, and adding a row
 * plus sending a scan broadcast on older versions.
 */
package com.jalvanor.core.extension

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.webkit.WebStorage
import androidx.core.content.FileProvider
import com.meituan.android.walle.WalleChannelReader
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

//版本号
fun Context.versionName():String{
    return try {
        val manager: PackageManager = applicationContext.packageManager
        val info: PackageInfo = manager.getPackageInfo(packageName, 0)
        info.versionName
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun Context.channel():String{
    val channel: String? = WalleChannelReader.getChannel(this)
    // An empty or missing Walle channel falls back to the fixed string "channelValue", so the
    // result is never empty.
    if (TextUtils.isEmpty(channel)) {
        return "channelValue"
    }
    return channel!!
}

//包名
fun Context.appPackageName():String{
    return try {
        val pm: PackageManager = applicationContext.packageManager
        val pi: PackageInfo = pm.getPackageInfo(this.packageName, 0)
        pi.packageName
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

//应用名称
fun Context.appName(): String {
    return try {
        val packageManager = applicationContext.packageManager
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        // Any exception while resolving the label resource ends in the catch and yields an empty
        // string.
        val labelRes = packageInfo.applicationInfo.labelRes
        applicationContext.getString(labelRes)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

//缓存大小
fun Context.cacheSize():String{
    val cacheDir = cacheDir
    var cacheSize = cacheDir.folderSize()
    if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
        cacheSize += externalCacheDir?.folderSize() ?: 0L
    }
    return cacheSize.formatSize()
}
//清楚缓存
fun Context.clearAllCache(){
    // deleteDir removes the cache directory itself as well as its contents. The external cache is
    // touched only while storage is mounted.
    cacheDir.deleteDir()
    if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
        externalCacheDir?.deleteDir()
    }
    WebStorage.getInstance().deleteAllData()
}

fun Context.deviceId(): String{
    return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
}

//外部缓存
fun Context.externalCache(): File? {
    // Falls back to the internal cache when external storage isn't mounted. externalCacheDir can
    // still be null, hence the nullable result.
    return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
        applicationContext.externalCacheDir
    } else applicationContext.cacheDir
}

fun Context.getAuthorities():String{
    // refreshSystemPic passes this string to FileProvider.getUriForFile as the authority.
    return packageName+".fileprovider"
}

//刷新手机相册
fun Context.refreshSystemPic(destFile:File) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        insertPicInAndroidQ(destFile)
    }
    else {
        val contentValues = ContentValues()
        contentValues.also {
            it.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            it.put(MediaStore.Images.Media.DATA, destFile.absolutePath)
        }
        //将contentValues添加到系统媒体库中
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        // From Android N the scan broadcast carries a FileProvider content URI; older versions use
        // a plain file URI.
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //getUriForFile参数: Context context, String authority, File file
            FileProvider.getUriForFile(this, getAuthorities(), destFile)
        } else {
            Uri.fromFile(File(destFile.path))
        }
        //发送一个带有文件地址的广播通知系统进行相册刷新
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))

    }
}

fun  Context.insertPicInAndroidQ(insertFile: File) {
    val contentValues = ContentValues()
    contentValues.apply {
        put(MediaStore.Images.ImageColumns.DESCRIPTION, insertFile.name)
        put(MediaStore.MediaColumns.DISPLAY_NAME, insertFile.name)
        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        put(MediaStore.MediaColumns.TITLE, "Image.jpg")
        // Every inserted row gets the same TITLE but takes its display name from the file, and
        // goes under Pictures/.
        put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/")
    }

    val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    val resolver = contentResolver
    val insertUri = resolver.insert(external, contentValues)
    var bis: BufferedInputStream?
    var bos: OutputStream? = null
    try {
        bis = BufferedInputStream(FileInputStream(insertFile))
        // If the insert returned null there is no output stream, so nothing is copied and no error
        // is raised.
        bos = insertUri?.let { resolver.openOutputStream(it) }
        bos?.let {
            // Copies in 4 KB chunks until read returns -1. An IOException is only printed.
            val buffer = ByteArray(4096)
            var len = bis.read(buffer)
            while (len != -1) {
                it.write(buffer, 0, len)
                len = bis.read(buffer)
            }
            it.flush()
        }
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        bos?.close()
    }
}
