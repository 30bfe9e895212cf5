package com.jalvanor.xlkp.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalvanor.core.constants.Constant
import com.jalvanor.core.util.SPUtils
import com.jalvanor.xlkp.R

/**
 * Asks to turn on notifications while they are off. The open button runs the block set by
 * setOpenOps and closes the prompt. Once shown, it records so under Constant.NOTSHOWOPSMANAGER.
 */
class OpsManagerDialog : DialogFragment() {

    private var openOps: (() -> Unit)? = null

    fun setOpenOps(block: () -> Unit) {
        openOps = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is made, so it is set here.
        setStyle(STYLE_NO_TITLE, R.style.core_AppDialogPrimaryStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.xlkp_ops_manager_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recorded as soon as the view is made, before any tap, so closing by back or by cancel
        // also counts as shown. A rebuilt view writes the same value again.
        SPUtils.encode(Constant.NOTSHOWOPSMANAGER, true)
        view.findViewById<TextView>(R.id.tv_open_ops).setOnClickListener {
            // With no block set, the open button only closes the prompt.
            openOps?.invoke()
            dismiss()
        }
        view.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }
}
