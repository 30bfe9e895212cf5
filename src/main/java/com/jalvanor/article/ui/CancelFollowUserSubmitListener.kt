/*
 * Confirm action for the dialog opened by FollowActionListener: it unfollows the userId captured
 * at construction, not followUserId, then dismisses the dialog.
 */
package com.jalvanor.article.ui

internal class CancelFollowUserSubmitListener(
        internal val listener: FollowActionListener,
        private val userId: String) : () -> Unit  {
  override fun invoke() {
    listener.activity.homeArticleDetailViewModel.getCancelFollow(userId)

    listener.activity.cancelFollowDialog.dismiss()
  }
}
