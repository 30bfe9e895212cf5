package com.jalvanor.core.ui

import androidx.appcompat.app.AppCompatActivity
import com.jalvanor.core.R
import com.jalvanor.core.dialog.LoadingDialog

/**
 * Base of every screen; it holds the loading spinner that showLoading and hideLoading toggle.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Built on first use, so screens that never load create no dialog.
     */
    private val loadingDialog by lazy { LoadingDialog(this, R.style.core_AppDialogPrimaryStyle) }

    fun showLoading() {
        // Showing a dialog on a finishing activity would leak its window.
        if (!isFinishing && !loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    fun hideLoading() {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Dismissed before destruction so the dialog's window does not outlive the activity.
     */
    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }
}
