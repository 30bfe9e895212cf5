/*
 * Keeps a pending save for ShareDialog2 with only a weak reference to the dialog, so it does not
 * keep a closed dialog in memory. Each callback does nothing once the dialog has been collected.
 * proceed asks again, cancel reports the denial, and grant saves the path.
 */
package com.jalvanor.openad.dialog

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class ShareDialog2SavePicPermissionRequest(target: ShareDialog2, private val path: String) : GrantableRequest {
    private val weakTarget: WeakReference<ShareDialog2> = WeakReference(target)

    override fun proceed() {
    val target = weakTarget.get() ?: return
      target.requestPermissions(PERMISSION_SAVEPIC, REQUEST_SAVEPIC)
    }

    override fun cancel() {
    val target = weakTarget.get() ?: return
      target.onSavePicDenied()
    }

    override fun grant() {
    val target = weakTarget.get() ?: return
      target.savePic(path)
    }
}
