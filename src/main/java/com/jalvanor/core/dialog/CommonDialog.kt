/*
 * Builds a confirm dialog with a message and two buttons from values kept in its fields. onCreate
 * sets an untitled style and closes the dialog if it has no listener. onCreateView inflates the
 * layout, and onViewCreated then fills in the texts and wires up the buttons. Both clicks pass the
 * fragment itself to the listener, so the listener decides whether to dismiss it.
 */
package com.jalvanor.core.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jalvanor.core.R

/**
 * The constructor arguments are only stored in fields, so the labels and listener exist only on
 * the instance built by the caller. One that the system makes again (after a rotation or a process
 * restore) has neither, and closes itself.
 */
class CommonDialog(
    private val submitStr: String? = null,
    private val cancelStr: String? = null,
    private val contentStr: String? = null,
    private val listener: OnClickListener? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.core_AppDialogPrimaryStyle)
        // A caller that leaves the listener at its default of null also gets a dialog that closes
        // at once.
        if (listener == null) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.core_common_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpData()
        setListener()
    }

    private fun setListener() {
        requireView().findViewById<TextView>(R.id.submit).setOnClickListener {
            listener?.onClickSumbit(this)
        }
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            listener?.onClickCancel(this)
        }
    }


    private fun setUpData() {
        // The message is always set, so a null contentStr leaves it blank. A button label changes
        // only when non-empty text is given; otherwise the layout's label stays.
        requireView().findViewById<TextView>(R.id.content).text = contentStr
        if (!submitStr.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.submit).text = submitStr
        }
        if (!cancelStr.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.cancel).text = cancelStr
        }
    }

    interface OnClickListener {

        fun onClickSumbit(dialogFragment: DialogFragment)

        fun onClickCancel(dialogFragment: DialogFragment)
    }


    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Any exception here is caught and ignored, so the caller sees no error and the dialog
            // is simply not shown.
            super.show(manager, tag)
        } catch (e: Exception) {
        }
    }
}
