/*
 * Injector that ARouter runs from inject(this) in MessageBulletinActivity.onCreate. It copies the
 * "eventType" and "title" intent extras into the activity's public fields.
 */
package com.jalvanor.message.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter 按类名查找此注入器
class `MessageBulletinActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // A null target passes this nullable cast but then fails the !! below. A target of any
        // other type fails the cast itself.
        val substitute = target as MessageBulletinActivity?
        substitute!!.eventType = substitute.intent.getIntExtra(
            "eventType",
            substitute.eventType
        )
        substitute.title = substitute.intent.getStringExtra("title")
    }
}
