/*
 * Shows a dialog built from R.layout.detail_insider_dialog with an optional title, and launches a
 * WeChat mini program through WxUtils when tv_copy is tapped. The mini program's name, path and
 * type are stored by setWxInfo and read only inside the click listener. So setWxInfo must be
 * called before the user taps, or the lateinit reads throw. The window is styled in onCreateView
 * before the layout is inflated.
 */
package com.jalvanor.scbdetail.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.jalvanor.scbdetail.R
import com.jalvanor.scbdetail.util.WxUtils
import com.lanmevel.uamodule.util.UACountUtil

class OrganizationSeeMoreDialog(private val title: String?) : DialogFragment() {

    private lateinit var wxName: String
    private lateinit var wxPath: String
    /**
     * Passed unchanged to WxUtils.openWxMin as the mini program type; stays 0 if setWxInfo is
     * never called.
     */
    private var wxType: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Makes the window full width, centered, with no decor padding and a transparent
        // background, so only the inflated layout draws.
        dialog?.window?.let { initView(it) }
        val view = inflater.inflate(R.layout.detail_insider_dialog, container, false)
        setupView(view)
        return view
    }

    fun setWxInfo(wxname: String, wxpath: String, wxtype: Int) {
        this.wxName = wxname
        this.wxPath = wxpath
        this.wxType = wxtype
    }

    private fun setupView(root: View?) {
        val mTvCopy = root?.findViewById<TextView>(R.id.tv_copy)
            val mIvClose = root?.findViewById<ImageView>(R.id.img_close)
            val mTvTitle = root?.findViewById<TextView>(R.id.tv_title)


            // A null or empty title keeps whatever text the layout gives tv_title.
            if (!title.isNullOrEmpty() && mTvTitle != null) {
                mTvTitle.text = title
            }

            mTvCopy?.setOnClickListener {
                UACountUtil.NewCountBtn("HX_1003","HX_10","2","","","1")
                WxUtils.openWxMin(wxName,wxPath,wxType, context)
            }

            mIvClose?.setOnClickListener {
               dismiss()
            }
    }

    private fun initView(window: Window) {
        window.decorView.setPadding(0, 0, 0, 0)
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
        }
    }

}
