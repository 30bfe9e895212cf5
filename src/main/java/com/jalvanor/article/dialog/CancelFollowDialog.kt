/*
 * A confirmation dialog that is centred, full width with side margins and sized to its content.
 * Cancel closes it. Submit only runs the caller's onSubmit callback.
 */
package com.jalvanor.article.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jalvanor.article.R
import com.jalvanor.core.util.DensityUtils

class CancelFollowDialog : DialogFragment() {

    /**
     * Submit does not dismiss the dialog, so this callback must close it if that is wanted. If it
     * is null, tapping submit does nothing.
     */
    var onSubmit : (() -> Unit)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.core_AppDialogPrimaryStyle_closeout)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // The dialog is null when the fragment is not shown as a dialog, and then the window setup
        // is skipped.
        dialog?.window?.let { initView(it) }

        return inflater.inflate(R.layout.article_cancel_follow_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
        setUpData()
    }


    private fun setUpData() {
    }

    private fun initView(window: Window) {

        val decorView = window.decorView

        // A 32dp pad on both sides, together with the MATCH_PARENT width below, keeps the dialog
        // off the screen edges.
        decorView.setPadding(
                DensityUtils.dp2px(context!!, 32f),
                0, DensityUtils.dp2px(context!!, 32f),
                0
        )

        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
    }

    /**
     * Runs from onViewCreated because requireView throws before the layout exists.
     */
    private fun setListener() {
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            this.dismiss()
        }

        requireView().findViewById<TextView>(R.id.submit).setOnClickListener {
            onSubmit?.invoke()
        }
    }

    /**
     * Any exception from super.show is swallowed, so a failed show leaves the dialog unshown with
     * no error.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            //显示失败时忽略异常
        }
    }


}
