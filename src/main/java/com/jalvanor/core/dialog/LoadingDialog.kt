/*
 * A plain Dialog with a fixed layout, centered in its window, that the back key can cancel but an
 * outside touch cannot.
 */
package com.jalvanor.core.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.jalvanor.core.R

class LoadingDialog(context: Context, theme: Int) : Dialog(context, theme) {
    init {
        setContentView(R.layout.core_dialog_loading)
        init()
    }

    private fun init() {
        window?.attributes?.gravity = Gravity.CENTER
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }
}
