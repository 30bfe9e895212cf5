/*
 * Copies the "replyId", "articleId" and "position" intent extras into CommentDetailActivity's
 * fields when onCreate calls ARouter's inject; any missing extra leaves its field unchanged.
 */
package com.jalvanor.article.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector through the activity's class name.
class `CommentDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CommentDetailActivity
        substitute.replyId = substitute.intent.getLongExtra("replyId", substitute.replyId)
        substitute.articleId = substitute.intent.getLongExtra("articleId", substitute.articleId)
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
    }

}
