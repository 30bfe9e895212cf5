/*
 * Fragment base that creates its loading dialog on first use and drops it with the view, so a
 * recreated view builds a fresh dialog.
 */
package com.jalvanor.core.ui

import androidx.fragment.app.Fragment
import com.jalvanor.core.R
import com.jalvanor.core.dialog.LoadingDialog

/**
 * Base of every fragment; it holds the loading spinner that showLoading and hideLoading toggle.
 */
open class BaseFragment : Fragment() {

    private var loadingDialog: LoadingDialog? = null

    fun showLoading() {
        // requireContext throws while the fragment is detached, so call this only when attached.
        val dialog = loadingDialog ?: LoadingDialog(requireContext(), R.style.core_AppDialogPrimaryStyle)
        loadingDialog = dialog
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun hideLoading() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        hideLoading()
        loadingDialog = null
        super.onDestroyView()
    }
}
