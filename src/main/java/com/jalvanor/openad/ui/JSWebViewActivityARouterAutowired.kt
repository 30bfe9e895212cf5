/*
 * Copies the launching intent's "url" and "title" extras into JSWebViewActivity, keeping each
 * field's current value when its extra is missing.
 */
package com.jalvanor.openad.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the route extras into [JSWebViewActivity].
 */
public class `JSWebViewActivity$$ARouter$$Autowired`: ISyringe {

    private var serializationService: SerializationService? = null;

    override fun inject(target: Any) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as JSWebViewActivity

        // Falling back to the field keeps any default the activity set when the route omits that
        // extra.
        substitute.url = substitute.intent.getStringExtra("url") ?: substitute.url
        substitute.title = substitute.intent.getStringExtra("title") ?: substitute.title
    }
}
