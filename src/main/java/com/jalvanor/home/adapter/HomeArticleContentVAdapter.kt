/*
 * Binds the article body: the HTML content goes into a WebView, the tags go into a horizontal
 * RecyclerView, and the optional affirm text goes below them. The page string is contentHead
 * followed by a minimal HTML document that wraps content in a div with class article. Every bind
 * builds a fresh layout manager and HomeArticleLabelAdapter for the tag list.
 */
package com.jalvanor.home.adapter

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvanor.api.home.model.Article
import com.jalvanor.core.ui.BaseViewHolder
import com.jalvanor.home.R

class HomeArticleContentVAdapter(context: Context) : VBaseAdapter<Article>(context) {

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.home_article_content_vlayout
    }

    override fun onDirection(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val webArticle = holder.get<WebView>(R.id.web_article)
        val rcLabel = holder.get<RecyclerView>(R.id.rc_label)
        val tvAffirm = holder.get<TextView>(R.id.tv_affirm)

        val article = mList[position]
        webArticle?.let {
            // contentHead is placed before the html tag. The base URL and history URL are both
            // null.
            it.loadDataWithBaseURL(
                null, article.contentHead + "<html><body><div class='article'>" + article?.content + "</div></body></html>", "text/html",
                "utf-8",
                null
            )
        }

        // Creating a new adapter on each bind means tags from an article previously shown in this
        // view can never carry over.
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        rcLabel.layoutManager = layoutManager
        val homeArticleLabelAdapter = HomeArticleLabelAdapter(mContext)
        rcLabel.adapter = homeArticleLabelAdapter

        homeArticleLabelAdapter.addListAtEnd(article.tagList)
        // Visibility is only ever set to VISIBLE here, so a null or empty affirm leaves the view
        // at whatever visibility it already had.
        if (!article.affirm.isNullOrEmpty()) {
            tvAffirm.visibility = View.VISIBLE
            tvAffirm.text = article.affirm
        }
    }
}
