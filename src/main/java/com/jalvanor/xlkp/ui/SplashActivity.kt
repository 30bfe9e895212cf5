/*
 * Shows the splash layout, sets the device id and stored auth token on the UaManager singleton,
 * and asks SplashViewModel for the "xlkp_open_screen_ad" resource. After 2000 ms it routes to
 * "/app/welcome" with that resource, or to "/app/main" if no resource with an image URL has
 * arrived by then.
 */
package com.jalvanor.xlkp.ui

import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.extension.deviceId
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.xlkp.R
import com.lanmevel.uamodule.UaManager
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : BaseActivity() {


    private val splashViewModel: SplashViewModel by viewModel()

    /**
     * Holds the first item of the latest non-empty list. It stays null after a failed fetch or an
     * empty list.
     */
    private var startUp: ResourceData? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UaManager.getInstance().deviceId = deviceId()
        setContentView(R.layout.activity_splash)
        setUp()
        setUpData()
    }

    private fun setUpData() {
        splashViewModel.resource.observe(this, Observer {
            if (it.isNotEmpty()) {
                startUp = it[0]
            }
        })
    }

    private fun setUp() {
        UaManager.getInstance().token = splashViewModel.tokenLocalDataSource.authToken
        splashViewModel.getResource("xlkp_open_screen_ad")
        Handler().postDelayed({
            goMain()
        }, 2000)
    }

    private fun goMain() {
        // If the fetch finishes after the delay, startUp is still null here and the main route is
        // taken.
        if (startUp != null && !startUp!!.imgUrl.isNullOrEmpty()) {
            ARouter.getInstance().build("/app/welcome").withSerializable("resource", startUp).navigation()
        } else {
            ARouter.getInstance().build("/app/main").navigation()
        }
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish()
    }
}
