/*
 * Copies the position and imgArray extras from CheckImageActivity's intent into its public fields
 * when inject() runs. The target must be a CheckImageActivity, or the cast fails.
 */
package com.jalvanor.article.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name when inject() is called on CheckImageActivity
class `CheckImageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CheckImageActivity
        // Falls back to the field's current value, 0 by default, when there is no position extra.
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
        // A missing extra gives null.
        substitute.imgArray = substitute.intent.getSerializableExtra("imgArray") as java.util.ArrayList<String>?
    }
}
