/*
 * Guards avatar picking behind storage and camera permissions. chooseAvatarWithPermissionCheck
 * either calls chooseAvatar at once or requests the permissions. The activity then forwards the
 * system's answer to the onRequestPermissionsResult extension here.
 */
@file:JvmName("MeEditActivityPermissionsDispatcher")

package com.jalvanor.me.ui

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHOOSEAVATAR = 0

private val PERMISSION_CHOOSEAVATAR = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")

fun MeEditActivity.chooseAvatarWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHOOSEAVATAR)) {
        chooseAvatar()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CHOOSEAVATAR, REQUEST_CHOOSEAVATAR)
    }
}

fun MeEditActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHOOSEAVATAR -> {
            // Picking proceeds only if every permission is granted. After a denial, no rationale
            // to show means the user chose never to ask again.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                chooseAvatar()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHOOSEAVATAR)) {
                    onChooseAvatarNeverAskAgain()
                } else {
                    onChooseAvatarDenied()
                }
            }
        }
    }
}
