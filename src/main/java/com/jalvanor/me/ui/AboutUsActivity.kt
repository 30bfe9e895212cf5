/*
 * Shows a fixed about screen once the layout is set: the title comes from a string resource, the
 * version label is versionName prefixed with "V", and the back row finishes the activity.
 */
package com.jalvanor.me.ui

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvanor.core.extension.versionName
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.me.R

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity() {
    private lateinit var llBack: LinearLayout
    private lateinit var tvTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me_about_us)
        // Runs before setUpData and setListener, because both use the lateinit views it assigns.
        initView()
        setUpData()
        setListener()

    }

    private fun initView() {
        llBack = findViewById(R.id.ll_back)
        tvTitle = findViewById(R.id.tv_title)

    }

    private fun setUpData() {
        tvTitle.text = ResourcesUtils.getString(this, R.string.me_about_us)
        // For example, a versionName of 1.2.0 is shown as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V" + this.versionName()

    }

    private fun setListener() {
        llBack.setOnClickListener { finish() }
    }
}
