/*
 * Copies the "resource" intent extra into WelcomActivity.resource when ARouter injects that
 * activity. The key must match the one SplashActivity passes to withSerializable.
 */
package com.jalvanor.xlkp.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.ResourceData

/** Fills the autowired fields of WelcomActivity from its intent. */
class `WelcomActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws for any target that is not a WelcomActivity.
    val substitute = target as WelcomActivity
    // A missing extra yields null.
    substitute.resource = substitute.intent.getSerializableExtra("resource") as ResourceData?
  }
}
