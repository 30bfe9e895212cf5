/*
 * Shows a poster image as a preview and offers to share it to WeChat chat or Moments or to save
 * it. The resource and the poster reference travel in the arguments. Save calls
 * savePicWithPermissionCheck. That either saves at once or asks for the storage permissions. The
 * answer comes back through onRequestPermissionsResult, which passes it to the two-argument
 * overload. That overload then calls savePic, onSavePicDenied or onSavePicNeverAskAgain.
 */
package com.jalvanor.openad.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalvanor.api.home.model.ResourceData
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.openad.R
import com.jalvanor.openad.utils.OpShareUtil
import com.umeng.socialize.bean.SHARE_MEDIA
import com.lanmevel.uamodule.util.UACountUtil

/**
 * coursePoster is the poster image reference. It is used for the preview, both share targets and
 * saving.
 */
class ShareDialog2() : DialogFragment() {
    // Kept in the arguments, so a dialog that the system makes again (after a rotation or a process
    // restore) has them.
    constructor(resourceData: ResourceData, coursePoster: String) : this() {
        arguments = Bundle().apply {
            putSerializable("resourceData", resourceData)
            // The key is "coursePost", not the parameter name, and the coursePoster getter must
            // read the same key.
            putString("coursePost", coursePoster)
        }
    }

    private val resourceData get() = requireArguments().getSerializable("resourceData") as ResourceData
    /**
     * The !! throws if the arguments hold no poster string.
     */
    private val coursePoster get() = requireArguments().getString("coursePost")!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.selectpic_sex_my_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        if (window != null) {
            initView(window)
        }
        val inflate = inflater.inflate(R.layout.openad_share_dialog_2, container, false)
        setupView(inflate)
        return inflate
    }

    private fun setupView(inflate: View?) {
        val cancel: TextView? = inflate?.findViewById(R.id.tv_cancel)
        val mLlWx: LinearLayout? = inflate?.findViewById(R.id.ll_wx)
        val mLlPyq: LinearLayout? = inflate?.findViewById(R.id.ll_pyq)
        val mLlSave: LinearLayout? = inflate?.findViewById(R.id.ll_save)
        val mImgHb: ImageView? = inflate?.findViewById(R.id.img_hb)

        cancel?.setOnClickListener {
            dismiss()
        }

        // The poster preview loads while the view is created. The layout must contain img_hb,
        // otherwise this line throws.
        GlideUtils.loadImageView(context!!, coursePoster, mImgHb!!)
        mLlWx?.setOnClickListener {
            // Each share or save button first calls UACountUtil.NewCountBtn with its own code,
            // then acts.
            UACountUtil.NewCountBtn("HX_500103", "HX_50", "2", "", "", "1")
            OpShareUtil.shareImg(coursePoster, activity!!, SHARE_MEDIA.WEIXIN)
        }

        mLlPyq?.setOnClickListener {
            UACountUtil.NewCountBtn("HX_500104", "HX_50", "2", "", "", "1")
            OpShareUtil.shareImg(coursePoster, activity!!, SHARE_MEDIA.WEIXIN_CIRCLE)
        }
        mLlSave?.setOnClickListener {
            UACountUtil.NewCountBtn("HX_500105", "HX_50", "2", "", "", "1")
            savePicWithPermissionCheck(coursePoster)
        }
    }

    private fun initView(window: Window) {
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
    }

    /**
     * This is not private because the extension functions and ShareDialog2SavePicPermissionRequest
     * call it from outside the class.
     */
    fun savePic(path: String) {
        GlideUtils.saveFileFromUrl(context!!, path)
    }

    /**
     * The dispatcher calls this when the prompt was refused but may still be shown again.
     */
    fun onSavePicDenied() {
        FollowIosToast.myToast(context!!, "您已拒绝应用权限")
    }

    /**
     * The dispatcher calls this when the refusal leaves no rationale to show, meaning the system
     * will not prompt again.
     */
    fun onSavePicNeverAskAgain() {
        FollowIosToast.myToast(context!!, "应用权限被拒绝,为了不影响您的正常使用，请在设置中开启对应权限")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without the permissions array, this call resolves to the extension overload in
        // ShareDialog2PermissionsDispatcher, not to this method.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
