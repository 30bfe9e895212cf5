/*
 * Confirm action for the dialog opened by FollowClickListener: it unfollows the activity's
 * followUserId, then dismisses the dialog.
 */
package com.jalvanor.article.ui

internal class CancelFollowSubmitListener(internal val listener: FollowClickListener) : () -> Unit  {
  override fun invoke() {
    listener.activity.homeArticleDetailViewModel.getCancelFollow(listener.activity.followUserId)

    listener.activity.cancelFollowDialog.dismiss()
  }
}
