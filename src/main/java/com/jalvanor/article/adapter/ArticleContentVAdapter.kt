/*
 * Binds the article body: a BridgeWebView showing the HTML page built from contentHead and
 * content, a horizontal row of tags, and an optional affirmation text. Each bind creates a new
 * LinearLayoutManager and ArticleLabelAdapter for the tag row. It also registers an
 * MJavascriptInterface and sets a MyWebViewClient on the web view.
 */
package com.jalvanor.article.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jalvanor.api.home.model.Article
import com.jalvanor.article.R
import com.jalvanor.article.constants.ArticleAdapterContent
import com.jalvanor.article.util.MJavascriptInterface
import com.jalvanor.article.util.MyWebViewClient
import com.jalvanor.core.ui.BaseViewHolder

class ArticleContentVAdapter(private val activity: AppCompatActivity) : VBaseAdapter<Article>(activity) {

    var stringBuilder: StringBuilder? = null

    override fun getItemViewType(position: Int): Int {
        return ArticleAdapterContent.ARTICLECONTENT
    }

    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_content_vlayout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val webView = holder.get<BridgeWebView>(R.id.web_article)
        val rcLabel = holder.get<RecyclerView>(R.id.rc_label)
        val tvAffrim = holder.get<TextView>(R.id.tv_affirm)
        val article = mList[position]
        // contentHead is inserted before the <html> tag, outside the wrapper div that carries the
        // article class, while content goes inside that div.
        webView.loadDataWithBaseURL(null, "${article.contentHead}<html><body><div class='article'>${article.content}</div></body></html>", "text/html", "utf-8", null)

        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcLabel.layoutManager = mLayoutManager
        val articleLabelAdapter = ArticleLabelAdapter(mContext)
        rcLabel.adapter = articleLabelAdapter
        articleLabelAdapter.addListAtEnd(article.tagList)

        val affirm = article.affirm
        // A null or empty affirm leaves tv_affirm's visibility and text as they already were.
        if (affirm != null && affirm.isNotEmpty()) {
            tvAffrim.visibility = View.VISIBLE
            tvAffrim.text = article.affirm
        }

        // Page scripts reach MJavascriptInterface through the global name imagelistener, and the
        // activity given to this adapter's constructor is handed to that interface.
        webView.addJavascriptInterface(MJavascriptInterface(activity), "imagelistener")
        webView.webViewClient = MyWebViewClient()
    }

    override fun onDirection(): Int {
        return 0
    }
}
