/*
 * Inflates the notice from its layout and puts the caller's labels on the two buttons when they
 * are given. Each button press goes to the listener together with the dialog itself. The two
 * agreement texts open a web page through the ARouter route /openad/webview, with the address from
 * BuildConfig as its url extra.
 */
package com.jalvanor.xlkp.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.core.BuildConfig
import com.jalvanor.xlkp.R

/**
 * The first-run notice of the user agreement and the privacy policy. It can't be cancelled: only
 * its two buttons close it, through the listener.
 */
class PrivateNoticeDialog(
    private val submitStr: String?,
    private val cancelStr: String?,
    private val listener: OnClickListener
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.core_AppDialogPrimaryStyle)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.xlkp_private_notice_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or empty label keeps the text set in the layout, so passing null for both shows
        // the layout's own buttons.
        if (!submitStr.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.submit).text = submitStr
        }
        if (!cancelStr.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.cancel).text = cancelStr
        }
        // Neither handler dismisses the dialog; the listener receives it and decides whether and
        // when to close it.
        view.findViewById<TextView>(R.id.submit).setOnClickListener { listener.onClickSumbit(this) }
        view.findViewById<TextView>(R.id.cancel).setOnClickListener { listener.onClickCancel(this) }
        view.findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener { openPage(BuildConfig.USERAGREEMENT) }
        view.findViewById<TextView>(R.id.tv_secrecy_agreement).setOnClickListener { openPage(BuildConfig.SECRECYAGREEMENT) }
    }

    private fun openPage(url: String) {
        // The route path and the url key must match what the web page screen registers with
        // ARouter, or the navigation finds no target.
        ARouter.getInstance().build("/openad/webview").withString("url", url).navigation()
    }

    interface OnClickListener {

        fun onClickSumbit(dialog: DialogFragment)

        fun onClickCancel(dialog: DialogFragment)
    }
}
