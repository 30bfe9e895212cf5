/*
 * Follow button handler for the current article's author. When the user is not logged in, it only
 * logs the tracking event. When logged in and hasFollow is 0, it requests a follow of
 * followUserId. Otherwise it shows the cancel-follow dialog with CancelFollowSubmitListener as its
 * submit action.
 */
package com.jalvanor.article.ui

import android.view.View
import com.jalvanor.core.util.SPUtils
import com.lanmevel.uamodule.util.UACountUtil

internal class FollowClickListener(internal val activity: ArticleDetailActivity) : View.OnClickListener {
  override fun onClick(v: View) {
    UACountUtil.NewCountBtn("HX_101105","HX_1011","2","","","1")
    // The !! throws NullPointerException if decodeBoolean returns null.
    val isLogin = SPUtils.decodeBoolean("IS_LOGIN")!!
    if (!isLogin) {
      return
    } else {
      if (activity.hasFollow == 0) {
        activity.homeArticleDetailViewModel.getFollow(activity.followUserId)
      } else {
        // The isAdded check keeps a second tap from showing the same dialog fragment again while
        // it is still attached.
        if (!activity.cancelFollowDialog.isAdded) {
          activity.cancelFollowDialog.show(activity.supportFragmentManager, "cancel follow")
          activity.cancelFollowDialog.onSubmit = CancelFollowSubmitListener(this)
        }
      }
    }
  }
}
