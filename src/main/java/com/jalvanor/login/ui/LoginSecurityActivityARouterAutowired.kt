/*
 * Copies the "smsToken" and "phone" string extras from the launching intent into the target
 * activity's token and phone fields when inject is called.
 */
package com.jalvanor.login.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the route extras into [LoginSecurityActivity].
 */
class `LoginSecurityActivity$$ARouter$$Autowired`: ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // The cast fails with ClassCastException if any other object is passed in.
        val substitute = target as LoginSecurityActivity

        substitute.token = substitute.intent.getStringExtra("smsToken")
        substitute.phone = substitute.intent.getStringExtra("phone")
    }
}
