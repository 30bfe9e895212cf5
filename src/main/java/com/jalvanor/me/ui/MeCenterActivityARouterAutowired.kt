/*
 * When ARouter injects MeCenterActivity, this copies the "userId" intent extra into its userId
 * field, keeping the field's current value if the extra is absent.
 */
package com.jalvanor.me.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `MeCenterActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as MeCenterActivity
        activity.userId = activity.intent.getStringExtra("userId") ?: activity.userId
    }
}
