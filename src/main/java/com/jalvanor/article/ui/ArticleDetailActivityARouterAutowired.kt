/*
 * Copies launch extras from an ArticleDetailActivity's intent into its fields when ARouter calls
 * inject with that activity. Each read passes the field's current value as the default, so an
 * absent articleId, seamlessPlay or videoNeedRelease extra leaves that field unchanged.
 */
package com.jalvanor.article.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `ArticleDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws ClassCastException if inject receives any target other than an
    // ArticleDetailActivity.
    val substitute = target as ArticleDetailActivity
    substitute.articleId = substitute.intent.getLongExtra("articleId", substitute.articleId)
    substitute.seamlessPlay = substitute.intent.getBooleanExtra("seamlessPlay", substitute.seamlessPlay)
    substitute.videoNeedRelease = substitute.intent.getBooleanExtra("videoNeedRelease", substitute.videoNeedRelease
        )
    // A missing fenceCode extra leaves the field's current value too.
    substitute.fenceCode = substitute.intent.getStringExtra("fenceCode") ?: substitute.fenceCode
  }
}
