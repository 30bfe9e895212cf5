/*
 * Copies the launching intent's extras into MessageNoticeActivity's public fields when ARouter's
 * inject is called from its onCreate.
 */
package com.jalvanor.message.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the activity's fields from the launching intent; ARouter finds this class by name.
 */
class `MessageNoticeActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast fails for any target other than MessageNoticeActivity.
    val substitute = target as MessageNoticeActivity
    // An absent extra keeps eventType at its current value; an absent title becomes null.
    substitute.eventType = substitute.intent.getIntExtra("eventType",
        substitute.eventType)
    substitute.title = substitute.intent.getStringExtra("title")
  }
}
