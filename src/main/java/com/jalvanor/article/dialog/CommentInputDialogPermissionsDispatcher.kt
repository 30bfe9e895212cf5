/*
 * Wraps CommentInputDialog.chooseImage in a check for storage and camera permissions. Nothing
 * needs to be carried between request and result, so no pending object is kept. A grant calls
 * chooseImage directly, and a denial goes to one of two handlers.
 */
@file:JvmName("CommentInputDialogPermissionsDispatcher")

package com.jalvanor.article.dialog

import permissions.dispatcher.PermissionUtils

private val PERMISSION_CHOOSEIMAGE = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")

/**
 * Code 1 keeps these results apart from the save-picture code 0.
 */
private const val REQUEST_CHOOSEIMAGE = 1

fun CommentInputDialog.chooseImageWithPermissionCheck() {
    val target = this
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHOOSEIMAGE)) {
        target.chooseImage()
    } else {
        requestPermissions(PERMISSION_CHOOSEIMAGE, REQUEST_CHOOSEIMAGE)
    }
}

fun CommentInputDialog.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    val target = this
    when (requestCode) {
        REQUEST_CHOOSEIMAGE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                // Runs only if every permission in the set was granted.
                target.chooseImage()
            } else {
                // No rationale after a denial means the user chose not to be asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_CHOOSEIMAGE)) {
                    target.onChooseImageNeverAskAgain()
                } else {
                    target.onChooseImageDenied()
                }
            }
        }
        else -> {
        }
    }
}
