package com.jalvanor.core.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

object BitmapUtil {
    private const val MAX_SIDE = 1280
    private const val MAX_BYTES = 500 * 1024

    /**
     * Writes a JPEG of the image at path, at most 1280 px on its longer side and about 500 KB, next
     * to the original, and returns its path. An image that can't be decoded gives its own path back.
     */
    fun compressImage(path: String?): String {
        val source = File(path ?: return "")
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        var sample = 1
        // The sample doubles until both sides fit: 5000×3000 needs 4, giving 1250×750. An
        // undecodable file leaves it at 1.
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2
        }
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return source.path
        val out = ByteArrayOutputStream()
        var quality = 90
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        // Quality drops by 10 down to 10; the last result is kept even if still over 500 KB.
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset()
            quality -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        bitmap.recycle()
        // photo.png becomes compress_photo.jpg; an earlier file of that name is overwritten.
        val target = File(source.parentFile, "compress_" + source.nameWithoutExtension + ".jpg")
        target.writeBytes(out.toByteArray())
        return target.path
    }
}
