/*
 * Runnable posted by ArticleObserver; when it runs, it adds the activity's scrollListener to the
 * rc_article_detail RecyclerView.
 */
package com.jalvanor.article.ui

import androidx.recyclerview.widget.RecyclerView
import com.jalvanor.article.R

internal class ScrollListenerAttacher(internal val observer: ArticleObserver) : Runnable {
  override fun run() {
    observer.activity.findViewById<RecyclerView>(R.id.rc_article_detail).addOnScrollListener(
    observer.activity.scrollListener)
  }
}
