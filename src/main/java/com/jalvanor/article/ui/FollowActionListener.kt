/*
 * Handles a follow toggle for any given user. When hasFollow is 0, it logs a tracking event and
 * requests a follow of that user. Any other value opens the cancel-follow dialog, if it is not
 * already added, and arms its submit action with this userId.
 */
package com.jalvanor.article.ui

import com.lanmevel.uamodule.util.UACountUtil

internal class FollowActionListener(internal val activity: ArticleDetailActivity) : (String, Int) -> Unit  {
  override fun invoke(userId: String, hasFollow: Int) {

    if (hasFollow == 0) {
      UACountUtil.NewCountBtn("HX_100710","HX_1007","2","","","1")
      activity.homeArticleDetailViewModel.getFollow(userId)
    } else {
      if (!activity.cancelFollowDialog.isAdded) {
        activity.cancelFollowDialog.show(activity.supportFragmentManager, "cancel follow")
        activity.cancelFollowDialog.onSubmit = CancelFollowUserSubmitListener(this, userId)
      }
    }

  }
}
