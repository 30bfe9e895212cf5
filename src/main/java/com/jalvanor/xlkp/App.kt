/*
 * Start-up order matters. Koin must be running before any injectModulesFor call, since each one
 * loads into that container. ARouter's debug switches are set before ARouter.init.
 */
package com.jalvanor.xlkp

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.igexin.sdk.PushManager
import com.jalvanor.core.BuildConfig
import com.jalvanor.core.extension.channel
import com.jalvanor.core.extension.deviceId
import com.jalvanor.article.di.injectModulesForArticle
import com.jalvanor.course.di.injectModulesForCourse
import com.jalvanor.home.di.injectModulesForHome
import com.jalvanor.login.di.injectModulesForLogin
import com.jalvanor.me.di.injectModulesForMe
import com.jalvanor.message.di.injectModulesForMessage
import com.jalvanor.openad.di.injectModulesForOpenad
import com.jalvanor.option.di.injectModulesForOption
import com.jalvanor.parents.di.injectModulesForParents
import com.jalvanor.xlkp.di.baseUrlModule
import com.jalvanor.xlkp.di.injectModules
import com.jalvanor.xlkp.getui.GetuiIntentService
import com.lanmevel.uamodule.UaManager
import com.lanmevel.uamodule.util.UACountUtil
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * Sets up, before the first screen, what every screen relies on: the settings store, the Koin
 * modules of each part, ARouter's routes, the analytics client and the receiver of pushed messages.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // SPUtils reads MMKV from the first screen on, and from ARouter's login interceptor.
        MMKV.initialize(this)
        startKoin {
            androidContext(this@App)
            // Only the base URL string is registered at start; each part's modules are added by
            // the calls below.
            modules(baseUrlModule)
        }
        injectModules()
        injectModulesForLogin()
        injectModulesForOpenad()
        injectModulesForOption()
        injectModulesForParents()
        injectModulesForHome()
        injectModulesForArticle()
        injectModulesForCourse()
        injectModulesForMessage()
        injectModulesForMe()

        if (BuildConfig.DEBUG) {
            // Routing logs and debug mode are turned on only in debug builds.
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(this)

        // The app name fills the first four arguments and the install channel the last.
        UaManager.initua(this, BuildConfig.APPNAME, BuildConfig.APPNAME, BuildConfig.APPNAME, BuildConfig.APPNAME, channel())
        UaManager.getInstance().isDebug = BuildConfig.DEBUG
        // Analytics events carry the device id as the anonymous user id.
        UaManager.getInstance().anonymousId = deviceId()
        // Registering these callbacks lets the analytics client receive every activity's lifecycle
        // events.
        registerActivityLifecycleCallbacks(UaManager.getInstance().activityLifecycleCallbacks)
        UACountUtil.getSessionId()

        // Pushed messages are delivered to GetuiIntentService.
        PushManager.getInstance().registerPushIntentService(this, GetuiIntentService::class.java)
    }
}
