/*
 * Shows the images passed in the launching intent as a swipeable horizontal banner that opens at a
 * chosen index. onCreate fixes the order: layout, counting call, injection of position and
 * imgArray from the intent, then setUpData. Injection must come before setUpData, because
 * setUpData reads both fields.
 */
package com.jalvanor.article.ui

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView.HORIZONTAL

import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.article.R
import com.jalvanor.article.adapter.TouchImageAdapter
import com.jalvanor.core.ui.BaseActivity
import com.to.aboomy.pager2banner.Banner
import com.lanmevel.uamodule.util.UACountUtil

class CheckImageActivity : BaseActivity() {

    @JvmField
    var position = 0

    @JvmField
    var imgArray: ArrayList<String>? = null

    private lateinit var touchImageAdapter: TouchImageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.article_touch_image_dialog)
        UACountUtil.NewCountBtn(
            "HX_100701","HX_1007",
            "2","","","2")
        ARouter.getInstance().inject(this)
        setUp()
        setUpData()
        setListener()
    }

    private fun setUp() {

    }

    private fun setUpData() {
        touchImageAdapter = TouchImageAdapter()
        // Auto-play is off, so the page changes only when the user swipes.
        findViewById<Banner>(R.id.banner_images).isAutoPlay = false
        findViewById<Banner>(R.id.banner_images).setOrientation(HORIZONTAL)
        touchImageAdapter.addData(imgArray!!)
        findViewById<Banner>(R.id.banner_images).setAdapter(touchImageAdapter)
        // Set after the adapter is attached, so the index refers to pages that are already loaded.
        findViewById<Banner>(R.id.banner_images).currentItem = position
    }

    private fun setListener() {

    }


}
