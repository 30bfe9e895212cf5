/*
 * Same follow flow as FollowClickListener, except that a tap while logged out starts login through
 * LoginUtil instead of returning, and confirming goes through CancelFollowLoginSubmitListener.
 */
package com.jalvanor.article.ui

import android.view.View
import com.jalvanor.core.util.SPUtils
import com.jalvanor.login.util.LoginUtil
import com.lanmevel.uamodule.util.UACountUtil

internal class FollowLoginClickListener(internal val activity: ArticleDetailActivity) : View.OnClickListener {
  override fun onClick(v: View) {
    // The event is logged before the login check, so it is recorded for logged-out taps as well.
    UACountUtil.NewCountBtn("HX_100710","HX_1007","2","","","1")
    val isLogin = SPUtils.decodeBoolean("IS_LOGIN")!!
    if (!isLogin) {
      LoginUtil.initLogin(activity)
    } else {
      if (activity.hasFollow == 0) {
        activity.homeArticleDetailViewModel.getFollow(activity.followUserId)
      } else {
        if (!activity.cancelFollowDialog.isAdded) {
          activity.cancelFollowDialog.show(activity.supportFragmentManager, "cancel follow")
          activity.cancelFollowDialog.onSubmit = CancelFollowLoginSubmitListener(this)
        }
      }

    }
  }
}
