/*
 * Shows a feedback form with a back row and a submit button. Tapping submit shows a toast and
 * clears the text field, and the shown code does nothing else with the typed text.
 */
package com.jalvanor.me.ui

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvanor.core.ui.BaseActivity
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.me.R

class FeedBackActivity : BaseActivity() {
    private lateinit var llBack:LinearLayout
    private lateinit var tvTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me_feedback)
        // initView must run first, since setUpData and setListener read the lateinit views it
        // sets.
        initView()
        setUpData()

        setListener()
    }

    private fun setListener() {
        llBack.setOnClickListener { finish() }
        // The button and the text field are looked up by id when needed rather than kept in
        // fields.
        findViewById<TextView>(R.id.tv_feedback_upload).setOnClickListener {
            FollowIosToast.myToast(this, "提交成功")
            findViewById<EditText>(R.id.et_feedback).setText("")
        }
    }

    private fun setUpData() {
        tvTitle.text= ResourcesUtils.getString(this,R.string.me_feedback)
    }

    private fun initView() {
        llBack=findViewById(R.id.ll_back)
        tvTitle=findViewById(R.id.tv_title)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
