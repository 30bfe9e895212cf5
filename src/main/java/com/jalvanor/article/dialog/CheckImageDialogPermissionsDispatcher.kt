/*
 * Wraps CheckImageDialog.savePic in a runtime storage-permission check. If permissions are
 * missing, the path is parked in a file-level pending request until the result arrives. The result
 * handler then grants it or reports the denial.
 */
@file:JvmName("CheckImageDialogPermissionsDispatcher")

package com.jalvanor.article.dialog

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * Both functions must use the same code. Results with any other code are ignored.
 */
internal const val REQUEST_SAVEPIC = 0

internal val PERMISSION_SAVEPIC = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

/**
 * A single slot shared by every dialog instance. A second request before the result replaces the
 * first.
 */
private var PENDING_SAVEPIC: GrantableRequest? = null

fun CheckImageDialog.savePicWithPermissionCheck(path: String) {
    val target = this
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_SAVEPIC)) {
        target.savePic(path)
    } else {
        PENDING_SAVEPIC = CheckImageDialogSavePicPermissionRequest(target, path)
        requestPermissions(PERMISSION_SAVEPIC, REQUEST_SAVEPIC)
    }
}

fun CheckImageDialog.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    val target = this
    when (requestCode) {
        REQUEST_SAVEPIC -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                // The pending request carries the path, so the image that was tapped gets saved.
                PENDING_SAVEPIC?.grant()
            } else {
                // No rationale after a denial means the user chose not to be asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_SAVEPIC)) {
                    target.onSavePicNeverAskAgain()
                } else {
                    target.onSavePicDenied()
                }
            }
            // Cleared after every result for this code, whether granted or denied.
            PENDING_SAVEPIC = null
        }
        else -> {
        }
    }
}
