/*
 * Copies the "articleId" long extra from HomeArticleDetailActivity's intent into its articleId
 * field, keeping the current value when the extra is absent.
 */
package com.jalvanor.home.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `HomeArticleDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than HomeArticleDetailActivity throws ClassCastException.
        val activity = target as HomeArticleDetailActivity
        activity.articleId = activity.intent.getLongExtra("articleId", activity.articleId)
    }
}
