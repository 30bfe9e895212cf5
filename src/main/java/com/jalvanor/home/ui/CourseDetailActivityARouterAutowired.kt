/*
 * Sets CourseDetailActivity's courseId from the launching intent when ARouter's inject is called
 * on the activity.
 */
package com.jalvanor.home.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter loads this injector by the class name "<target>$$ARouter$$Autowired"
class `CourseDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CourseDetailActivity
        // The field's current value is the default, so a missing "courseid" extra leaves courseId
        // at 0.
        substitute.courseId = substitute.intent.getLongExtra("courseid", substitute.courseId)
    }
}
