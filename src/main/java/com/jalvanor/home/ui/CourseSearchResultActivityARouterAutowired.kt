/*
 * Fills CourseSearchResultActivity's searchKey from the launching intent's "searchkey" extra, or
 * an empty string when the extra is absent.
 */
package com.jalvanor.home.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by the target class name plus "$$ARouter$$Autowired"
class `CourseSearchResultActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if the target is any other class.
    val substitute = target as CourseSearchResultActivity
    substitute.searchKey = substitute.intent.getStringExtra("searchkey") ?: ""
  }
}
