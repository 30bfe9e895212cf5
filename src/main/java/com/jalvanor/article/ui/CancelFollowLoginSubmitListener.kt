/*
 * Confirm action for the cancel-follow dialog opened by FollowLoginClickListener: it requests an
 * unfollow of the activity's followUserId, then closes the dialog.
 */
package com.jalvanor.article.ui

internal class CancelFollowLoginSubmitListener(internal val listener: FollowLoginClickListener) : () -> Unit  {
  override fun invoke() {
    listener.activity.homeArticleDetailViewModel.getCancelFollow(listener.activity.followUserId)

    listener.activity.cancelFollowDialog.dismiss()
  }
}
