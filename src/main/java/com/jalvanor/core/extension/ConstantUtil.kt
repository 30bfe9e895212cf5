package com.jalvanor.core.extension

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.File

object ConstantUtil {
    /**
     * The media store's content uri of an image file, inserting the file when it is not there yet.
     */
    fun getImageContentUri(context: Context, imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        // An image already in the media store is found by its file path and returned without
        // inserting.
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=? ", arrayOf(filePath), null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString())
            }
        }
        // A file that is neither indexed nor on disk gives null, and nothing is inserted.
        if (!imageFile.exists()) {
            return null
        }
        val values = ContentValues()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before Android 10 the media store indexes the file in place from its path.
            values.put(MediaStore.Images.Media.DATA, filePath)
            return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }
        // From Android 10 the media store takes no file paths: the file's bytes are copied in
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.name)
        // The MIME type is always set to JPEG, whatever the file holds.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        // If the stream can't be opened, nothing is copied but the uri is still returned.
        context.contentResolver.openOutputStream(uri)?.use { out -> imageFile.inputStream().use { it.copyTo(out) } }
        return uri
    }
}
