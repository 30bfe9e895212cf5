/*
 * Runs the storage-permission flow for ShareDialog2's save action with PermissionsDispatcher's
 * helpers. JvmName gives Java callers a class by this name. Between the request and its result,
 * the pending save is held at file level.
 */
@file:JvmName("ShareDialog2PermissionsDispatcher")

package com.jalvanor.openad.dialog

import android.Manifest
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * The result handler uses this code to recognize answers to the save request.
 */
internal const val REQUEST_SAVEPIC = 2

// Save request waiting for the user's answer to the permission prompt
private var PENDING_SAVEPIC: GrantableRequest? = null

internal val PERMISSION_SAVEPIC = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

fun ShareDialog2.savePicWithPermissionCheck(path: String) {
  // The check passes only if both storage permissions are already held.
  if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_SAVEPIC)) {
    this.savePic(path)
  } else {
    // The pending request keeps the path, so grant can save it once the user allows.
    PENDING_SAVEPIC = ShareDialog2SavePicPermissionRequest(this, path)
    this.requestPermissions(PERMISSION_SAVEPIC, REQUEST_SAVEPIC)
  }
}

fun ShareDialog2.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_SAVEPIC -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        PENDING_SAVEPIC?.grant()
      } else {
        // If the permission was refused and no rationale should be shown, the user chose not to be
        // asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SAVEPIC)) {
          this.onSavePicNeverAskAgain()
        } else {
          this.onSavePicDenied()
        }
      }
      // The pending request is cleared after every outcome, so a later result cannot reuse an old
      // path.
      PENDING_SAVEPIC = null
    }
  }
}
