/*
 * Shows a bottom sheet for one ResourceData. From it the user can share the resource's link to
 * WeChat chat or Moments, copy the link, or ask for a course poster. The poster button only works
 * for a logged-in user. It asks ShareDialogViewModel for the poster of shareWithCourseId. When
 * couserPoster emits, this sheet opens ShareDialog2 with that poster and closes itself. Errors
 * from the view model are shown as toasts.
 */
package com.jalvanor.openad.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.util.SPUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.openad.R
import com.jalvanor.openad.utils.ClipboardUtil
import com.jalvanor.openad.utils.OpShareUtil
import com.umeng.socialize.bean.SHARE_MEDIA
import org.koin.androidx.viewmodel.ext.android.viewModel

class ShareDialog1() : DialogFragment() {
    // Kept in the arguments, so a sheet that the system makes again (after a rotation or a process
    // restore) shares the same resource.
    constructor(resourceData: ResourceData) : this() {
        arguments = Bundle().apply { putSerializable("resourceData", resourceData) }
    }

    /**
     * The getter reads the arguments again on every access. requireArguments throws if the
     * fragment was built with the no-arg constructor and nothing set its arguments.
     */
    private val resourceData get() = requireArguments().getSerializable("resourceData") as ResourceData
    /**
     * Koin's delegate creates the view model lazily, on first access in setupView, and scopes it
     * to this fragment.
     */
    private val shareDialogViewModel by viewModel<ShareDialogViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // and not in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.selectpic_sex_my_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // When the dialog is shown, DialogFragment has already built it by the time onCreateView
        // runs. The null check covers the case where the fragment is used without a dialog.
        val window = dialog?.window
        if (window != null) {
            initView(window)
        }
        val inflate = inflater.inflate(R.layout.openad_share_dialog_1, container, false)
        setupView(inflate)
        return inflate
    }

    private fun setupView(inflate: View?) {
        val cancel: TextView? = inflate?.findViewById(R.id.tv_cancel)
        val mLlWx: LinearLayout? = inflate?.findViewById(R.id.ll_wx)
        val mLlPyq: LinearLayout? = inflate?.findViewById(R.id.ll_pyq)
        val mLlCopy: LinearLayout? = inflate?.findViewById(R.id.ll_copy)
        val mLlHb: LinearLayout? = inflate?.findViewById(R.id.ll_share_hb)

        cancel?.setOnClickListener {
            dismiss()
        }

        mLlWx?.setOnClickListener {
            // This uses UMeng share targets: WEIXIN is a WeChat chat, and WEIXIN_CIRCLE below is
            // WeChat Moments.
            OpShareUtil.shareUrl(resourceData, activity!!, SHARE_MEDIA.WEIXIN)
        }

        mLlPyq?.setOnClickListener {
            OpShareUtil.shareUrl(resourceData, activity!!, SHARE_MEDIA.WEIXIN_CIRCLE)
        }

        mLlCopy?.setOnClickListener {
            ClipboardUtil.copy(resourceData.linkUrl,context)
            FollowIosToast.myToast(context,"复制成功")
        }

        mLlHb?.setOnClickListener {
            // The login state is read from the IS_LOGIN flag in SPUtils. A user who is not logged
            // in is sent to login, and no poster is requested.
            val isLogin = SPUtils.decodeBoolean("IS_LOGIN")!!
            if (!isLogin){
                LoginUtil.initLogin(context!!)
                return@setOnClickListener
            }
            // If shareWithCourseId is null, the click does nothing.
            resourceData.shareWithCourseId?.let { shareDialogViewModel.getCoursePoster(it) }
        }

        shareDialogViewModel.error.observe(this, Observer<String?>{
            FollowIosToast.myToast(context,it)
        })

        // Once the poster is ready, hand over to the poster share dialog
        shareDialogViewModel.couserPoster.observe(this, Observer {
            // The poster dialog goes on the activity's fragment manager, so it stays open after
            // this sheet is dismissed on the next line.
            ShareDialog2(resourceData,it).show(activity!!.supportFragmentManager, "share_dialog_2")
            dismiss()
        })
    }

    /**
     * Clearing the decor padding, using full width and bottom gravity makes the dialog sit as a
     * sheet along the screen's bottom edge. Assigning attributes back applies the changes.
     */
    private fun initView(window: Window) {
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
    }

}
