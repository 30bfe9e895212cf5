/*
 * Runs the activity's image-choosing and photo-saving actions only once runtime permissions are
 * held. Each WithPermissionCheck function calls the action at once when every listed permission is
 * already granted. Otherwise it asks the system, tagged with a request code that
 * onRequestPermissionsResult later routes on. Saving a photo parks its data in a file-level
 * pending request until the result arrives, then clears it.
 */
@file:JvmName("JSWebViewActivityPermissionsDispatcher")

package com.jalvanor.openad.ui

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHOOSEIMAGE = 0

/**
 * Choosing an image needs the camera as well as both storage permissions.
 */
private val PERMISSION_CHOOSEIMAGE = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")

fun JSWebViewActivity.chooseImageWithPermissionCheck() {
        if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHOOSEIMAGE)) {
            chooseImage()
        } else {
            // No pending object is kept here because chooseImage takes no argument, so the result
            // handler calls it directly.
            ActivityCompat.requestPermissions(this, PERMISSION_CHOOSEIMAGE, REQUEST_CHOOSEIMAGE)
        }
    }

internal const val REQUEST_SAVEPHOTO = 1

internal val PERMISSION_SAVEPHOTO = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

fun JSWebViewActivity.savePhotoWithPermissionCheck(data: String) {
  if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SAVEPHOTO)) {
    savePhoto(data)
  } else {
    // A second call before the result arrives replaces the earlier pending data.
    PENDING_SAVEPHOTO = JSWebViewActivitySavePhotoPermissionRequest(this, data)
    ActivityCompat.requestPermissions(this, PERMISSION_SAVEPHOTO, REQUEST_SAVEPHOTO)
  }
}

/**
 * Shared by every JSWebViewActivity instance, since it lives at file level.
 */
private var PENDING_SAVEPHOTO: GrantableRequest? = null

fun JSWebViewActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHOOSEIMAGE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                chooseImage()
            } else {
                // After a denial, a false rationale flag is treated as "never ask again".
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this,
                        *PERMISSION_CHOOSEIMAGE)) {
                    onChooseImageNeverAskAgain()
                } else {
                    onChooseImageDenied()
                }
            }
        }
        REQUEST_SAVEPHOTO -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        PENDING_SAVEPHOTO?.grant()
      }

      // Cleared on both grant and denial, so a stale request is never granted later.
      PENDING_SAVEPHOTO = null
    }
    }
}
