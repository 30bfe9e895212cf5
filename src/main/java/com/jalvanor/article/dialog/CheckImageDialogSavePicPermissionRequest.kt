/*
 * The pending save request. It holds the dialog only weakly, so the file-level slot does not keep
 * a closed dialog alive.
 */
package com.jalvanor.article.dialog

import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class CheckImageDialogSavePicPermissionRequest(target: CheckImageDialog, private val path: String) : GrantableRequest {

    private val weakTarget: WeakReference<CheckImageDialog> = WeakReference(target)

    override fun proceed() {
        // Every callback does nothing once the dialog has been collected.
        val target = weakTarget.get() ?: return
        // Asks again for the same permissions under the same request code.
        target.requestPermissions(com.jalvanor.article.dialog.PERMISSION_SAVEPIC, com.jalvanor.article.dialog.REQUEST_SAVEPIC)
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
