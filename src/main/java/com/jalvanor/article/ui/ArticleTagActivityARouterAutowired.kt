/*
 * When ARouter injects ArticleTagActivity, copies the "tagId" long extra from its launching intent
 * into tagId. If the extra is absent, the field keeps its current value, 0 by default.
 */
package com.jalvanor.article.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ArticleTagActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: ArticleTagActivity = target as ArticleTagActivity
        substitute.tagId = substitute.intent.getLongExtra("tagId", substitute.tagId)
    }
}
