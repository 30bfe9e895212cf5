/*
 * Shows the image of the routed ResourceData, which opens the ad through OpAdUtil when tapped. The
 * skip text or a 3000 ms timer goes to "/app/main" and finishes. onDestroy clears the handler, so
 * the timer posted in setUp cannot navigate after the activity is gone.
 */
package com.jalvanor.xlkp.ui

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.openad.utils.OpAdUtil
import com.jalvanor.xlkp.R

@Route(path = "/app/welcome")
class WelcomActivity : BaseActivity() {


    /**
     * Exposed as a plain public field so the ARouter injector can assign the "resource" extra to
     * it.
     */
    @JvmField
    @Autowired
    var resource: ResourceData? = null


    private var handler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setUp, because setUp reads resource to load the image.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_welcom)
        setUp()
        setListener()
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_skip).apply {
            setOnClickListener {
                goMain()
            }
        }
        findViewById<ImageView>(R.id.img_welcom).setOnClickListener{
            OpAdUtil.openAd(resource, null,this@WelcomActivity)
        }

    }

    private fun setUp() {
        handler = Handler()
        // If resource or imgUrl is null, no image is loaded, but the timer and skip still work.
        resource?.imgUrl?.let {
            GlideUtils.loadImageView(this, it, findViewById(R.id.img_welcom))
        }

        handler?.postDelayed({
            goMain()
        }, 3000)
    }

    private fun goMain() {
        ARouter.getInstance().build("/app/main").navigation()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler?.apply {
            // A null token removes every pending callback, including the delayed goMain.
            removeCallbacksAndMessages(null)
            handler = null
        }
    }
}
