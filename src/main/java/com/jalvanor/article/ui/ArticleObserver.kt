/*
 * Fills the article detail screen each time an Article is emitted. It sets the author header,
 * stores collect and follow state on the activity and requests related courses and articles. It
 * then picks one of two layouts by whether articleVideo is present. A video article shows the
 * video area and either carries over player state or loads and starts the URL. A text article
 * shows the title and content adapters and attaches the scroll listener 500 ms later.
 */
package com.jalvanor.article.ui

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.jalvanor.api.home.model.Article
import com.jalvanor.article.R
import com.jalvanor.core.util.GlideUtils
import de.hdodenhof.circleimageview.CircleImageView

internal class ArticleObserver(internal val activity: ArticleDetailActivity) : Observer<Article> {
  override fun onChanged(data: Article) {
    // Without an author, the header image, name and follow visibility keep whatever they showed
    // before.
    if (null != data.author) {
      GlideUtils.loadImageView(activity, data.author.icon,
          activity.findViewById<CircleImageView>(R.id.img_header))
      activity.findViewById<TextView>(R.id.tv_header_auther)
        .text = data.author.nickName
      if (data.author.isOneself) {
        activity.findViewById<TextView>(R.id.tv_video_follow).visibility = View.GONE
      } else {
        activity.findViewById<TextView>(R.id.tv_video_follow).visibility = View.VISIBLE
      }

    }
    // These values are stored on the activity before setCollect and setFollow run, because the
    // follow listeners read hasFollow and followUserId later; authorId is kept as its string form.
    activity.hasCollect = data.hasCollect
    activity.hasFollow = data.hasFollow
    activity.followUserId = data.authorId.toString()
    activity.setCollect(activity.hasCollect)
    activity.setFollow(activity.hasFollow)

    activity.homeArticleCommentVAdapter.addListBeanAtEnd(data.articleTotal)
    activity.homeArticleDetailViewModel.getRelatedCouse(data.courseIds)
    activity.homeArticleDetailViewModel.getRelatedArticle(data.articleIds)
    if (null != data.articleVideo) {
      activity.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
      activity.findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.core_back_white)
      activity.findViewById<ImageView>(R.id.img_share).
          setImageResource(R.mipmap.article_share_white)
      activity.findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.VISIBLE
      activity.findViewById<LinearLayout>(R.id.ll_video).visibility = View.VISIBLE
      activity.articleVideoContentVAdapter.addListBeanAtEnd(data)
      GlideUtils.loadImageView(activity, data.author?.icon,
          activity.findViewById<CircleImageView>(R.id.img_video_avater))
      activity.findViewById<TextView>(R.id.tv_author_name)
        .text = data.author?.nickName
      // With seamlessPlay set, the existing player's play and player states are copied into the
      // controller instead of setting the URL again.
      if (activity.seamlessPlay) {
        activity.controller.setPlayState(activity.mVideoView!!.currentPlayState)
        activity.controller.setPlayerState(activity.mVideoView!!.currentPlayerState)
      } else {
        activity.mVideoView?.setUrl(data.articleVideo.videoUrl)
        activity.mVideoView?.start()
      }
    } else {
      activity.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
      activity.findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.core_back)
      activity.findViewById<ImageView>(R.id.img_share).setImageResource(R.mipmap.article_share)
      activity.findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.GONE
      activity.findViewById<LinearLayout>(R.id.ll_video).visibility = View.GONE
      activity.homeArticleContentVAdapter.addListBeanAtEnd(data)
      activity.homeArticleContentHeaderVAdapter.addListBeanAtEnd(data)
      // ScrollListenerAttacher runs 500 ms later on the Looper of the thread that calls onChanged.
      Handler().postDelayed(ScrollListenerAttacher(this), 500)
    }
    // Only hasGood equal to 0 counts as not liked. Any other value, such as 1 or 2, sets like to
    // true.
    if (data.hasGood == 0) {
      activity.homeArticleDetailViewModel.setLike(false)
    } else {
      activity.homeArticleDetailViewModel.setLike(true)
    }
  }
}
