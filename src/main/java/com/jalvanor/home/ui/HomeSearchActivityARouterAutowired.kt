/*
 * Copies the "searchHot" extra from the target activity's intent into its searchHot field when
 * ARouter injection runs.
 */
package com.jalvanor.home.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.SearchList

class `HomeSearchActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target : Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // target must be a HomeSearchActivity. A missing intent or extra leaves searchHot null.
        val substitute = target as HomeSearchActivity
        substitute.searchHot = substitute.intent?.getSerializableExtra("searchHot") as SearchList?
    }
}
