/*
 * Holds a photo's data until storage permission is granted, then saves it through the activity.
 */
package com.jalvanor.openad.ui

import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class JSWebViewActivitySavePhotoPermissionRequest(
  target: JSWebViewActivity,
  private val data: String
) : GrantableRequest {

  /**
   * Weak, so a destroyed activity is not kept alive; proceed and grant then do nothing.
   */
  private val weakTarget: WeakReference<JSWebViewActivity> = WeakReference(target)

  override fun proceed() {
    val target = weakTarget.get() ?: return
    ActivityCompat.requestPermissions(target, PERMISSION_SAVEPHOTO, REQUEST_SAVEPHOTO)
  }

  override fun grant() {
    val target = weakTarget.get() ?: return
    target.savePhoto(data)
  }

  override fun cancel() {}
}
