/*
 * Shows related articles as a single block whose only data element is the whole List<Article>.
 * onBindViewHolder passes that list to a nested vertical RelatedArticleAdapter and routes its row
 * clicks to openArticle, which opens the article route by id.
 */
package com.jalvanor.article.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.Article
import com.jalvanor.article.R
import com.jalvanor.article.constants.ArticleAdapterContent
import com.jalvanor.core.ui.BaseViewHolder
import com.lanmevel.uamodule.util.UACountUtil

class RelatedArticleVAdapter(context: Context) : VBaseAdapter<List<Article>>(context) {


    override fun onCreateViewLayoutID(viewType: Int): Int {
        return R.layout.article_related_article_vlayout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        var rc_related_article = holder.get<RecyclerView>(R.id.rc_related_article)
        var manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        rc_related_article.layoutManager = manager
        var adapter = RelatedArticleAdapter(mContext)
        adapter.onClick={
            openArticle(it)
        }
        rc_related_article.adapter = adapter
        // Only the first element is read, so the block needs a non-empty mList before it is bound.
        // A fresh nested adapter is created on each bind.
        adapter.addListAtEnd(mList.get(0))
    }

    private fun openArticle(articleId: Long) {
        // Calls UACountUtil.NewCountBtn with fixed arguments, then navigates with the id passed as
        // the articleId long extra.
        UACountUtil.NewCountBtn("HX_100705","HX_1007","2","","","2")
        ARouter.getInstance().build("/article/article")
                .withLong("articleId", articleId)
                .navigation()
    }

    override fun getItemViewType(position: Int): Int {
        // Always RELATEDARTICLE, so every item of this block shares one view type.
        return ArticleAdapterContent.RELATEDARTICLE
    }


    override fun onDirection(): Int {
        return 0
    }
}
