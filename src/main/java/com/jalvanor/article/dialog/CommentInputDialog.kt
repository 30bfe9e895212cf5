/*
 * Shows a full-screen, bottom-anchored dialog for writing a comment or reply with at most one
 * image, and hands the result to caller-supplied callbacks. Callers chain the setters before
 * show(). setReplyId and setSecondId record whether the reply target changed, and
 * onViewStateRestored uses that to keep or clear the previous draft image. On send, a chosen image
 * goes out as a multipart part through postImage, while text-only posts go straight to postComment
 * as a CommentPostBean. A global layout listener measures the layout once while the keyboard is up
 * and stores the expanded height that the fold toggle uses.
 */
package com.jalvanor.article.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.jalvanor.api.home.model.CommentPostBean
import com.jalvanor.article.R
import com.jalvanor.core.dialog.LoadingDialog
import com.jalvanor.core.util.BitmapUtil
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.util.ResourcesUtils
import com.jalvanor.core.util.SPUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.login.util.LoginUtil
import com.jalvanor.selectpic.SelectPicManager

import java.io.File

import kotlinx.android.synthetic.main.article_input_dialog.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 *  描述：全屏评论-键盘弹起弹窗
 **/
@RuntimePermissions
class CommentInputDialog : DialogFragment() {
    /**
     * Created on the first showLoading call and reused after that, so repeated calls show the same
     * dialog.
     */
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Path of the compressed image. While it is non-empty, the add-picture button refuses another
     * image. It survives between shows only when both reply targets are unchanged.
     */
    private var path: String? = null
    /**
     * Built from path. When it is non-null, a send goes down the upload branch instead of posting
     * text directly.
     */
    private var file: File? = null
    private var selectManager: SelectPicManager? = null

    //是否折叠
    private var isFold = false
    /**
     * Zero means not yet measured. The layout listener sets it once, and the fold toggle uses it
     * as the expanded height.
     */
    private var maxHeight: Int = 0

    //帖子id
    private var commentId: Long = 0
    //回复的评论id
    private var replyId: Long? = null
    private var secondId: Long? = null
    private var replyPosition: Int = 0
    private var replyLevel: Int = 0
    private var replyType = 0
    private var hintText: String? = null
    private var content: String? = null

    //是否当前回复id一致
    private var sameReplyid = false
    /**
     * Set in setSecondId together with sameReplyid. The draft is kept only when both flags are
     * true.
     */
    private var sameSecondReplyId = false

    /**
     * Runs after the view is recreated on each show. With previous targets replyId 5 and secondId
     * null, calling setReplyId(5) and then setSecondId(7) leaves sameSecondReplyId false, so the
     * draft is cleared. On a fresh instance, passing null for both counts as the same target, and
     * with path null there is nothing to restore.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (sameReplyid && sameSecondReplyId) {
            // The image is kept only for the same targets. On a new target, the text, hint and
            // chosen image are reset.
            path?.let {
                rl_comment_img.visibility = View.VISIBLE
                GlideUtils.loadImageByRounded(context!!, it, img_comment, 8, 0)
            }
        } else {
            //如果回复的id改变，则需要清除
            content = null
            path = null
            file = null
            // Clearing the text fires onTextChanged with length 0, which turns the send button
            // grey again.
            et_comment.setText("")
            if (!hintText.isNullOrEmpty()) {
                et_comment.hint = hintText!!
            }
        }
    }

    //键盘弹起后计算展开输入框时的最大高度
    private val mGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Called on every layout pass. The maxHeight check means the work is done only until the
        // first pass where the visible frame exceeds ll_back's height.
        override fun onGlobalLayout() {
            if (maxHeight == 0) {
                val rect = Rect()
                ll_back.getWindowVisibleDisplayFrame(rect)
                val displayHeight = rect.bottom - rect.top
                Log.d("input-displayheight", displayHeight.toString())
                val parentHeight = ll_back.height
                Log.d("input-parentheight", parentHeight.toString())
                val softKeyHeight = displayHeight - parentHeight
                Log.d("input-softKeyHeight", softKeyHeight.toString())
                val llInputHeight = ll_input.height
                Log.d("input-llinputHeight", llInputHeight.toString())
                if (softKeyHeight > 0) {
                    // Example: frame 2000px and ll_back 1200px give a difference of 800, which is
                    // positive. With ll_input at 300px and 20dp equal to 60px at 3x density,
                    // maxHeight = 1200 - 300 + 60 = 960.
                    maxHeight = (parentHeight - llInputHeight) + DensityUtils.dip2px(context!!, 20F)
                    Log.d("input-maxHeight", maxHeight.toString())
                }
            }
        }
    }

    /**
     * Every setter returns this so calls can be chained. They must run before show(), because
     * onViewStateRestored reads the values they set.
     */
    fun setCommentId(commentId: Long): CommentInputDialog {
        this.commentId = commentId
        return this
    }

    fun setReplyId(replyId: Long?): CommentInputDialog {
        // Compares against the old value before overwriting it. Swapping these two lines would
        // always make the flag true.
        this.sameReplyid = this.replyId == replyId
        this.replyId = replyId
        return this
    }

    fun setSecondId(secondId: Long?): CommentInputDialog {
        this.sameSecondReplyId = this.secondId == secondId
        this.secondId = secondId
        return this
    }

    fun setReplyLevel(level: Int): CommentInputDialog {
        this.replyLevel = level
        return this
    }

    fun setReplyPosition(position: Int): CommentInputDialog {
        this.replyPosition = position
        return this
    }

    fun setReplyType(type: Int): CommentInputDialog {
        this.replyType = type
        return this
    }

    fun setHintText(hint: String): CommentInputDialog {
        this.hintText = hint
        return this
    }

    /**
     * Uses the content captured when send was clicked. content!! throws if this runs before any
     * send or after onViewStateRestored has reset content to null.
     */
    fun getCommentPostBean(imgUrls: List<String>): CommentPostBean {
        return CommentPostBean(
            commentId = commentId, content = content!!,
            replyId = replyId, secondReplyId = secondId,
            replyType = replyType, imageType = 1, imageUrlList = imgUrls
        )
    }

    /**
     * Receives the finished bean when no image is attached.
     */
    var postComment: ((CommentPostBean) -> Unit)? = null

    /**
     * Receives the multipart "file" part when an image is attached. The text is not included in
     * that part.
     */
    var postImage: ((MultipartBody.Part) -> Unit)? = null

    fun showLoading() {
        if (mLoadingDialog == null)
            mLoadingDialog = LoadingDialog(
                context!!,
                com.jalvanor.core.R.style.core_AppDialogPrimaryStyle
            )
        mLoadingDialog?.show()
    }

    fun hideLoading() {
        mLoadingDialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE must be set before the dialog is created, which is why it happens in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.article_my_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // DialogFragment creates its dialog before onCreateView, so the window exists here and can
        // be made full-width, full-height and bottom-anchored.
        dialog?.window?.let { initView(it) }
        return inflater.inflate(R.layout.article_input_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupView must run before setListener, because setupView creates selectManager.
        // Otherwise the safe call in setListener would silently skip registering the picture
        // callback.
        setupView()
        setListener()
        setUpData()
        showSoftInput(activity!!, et_comment)
    }

    private fun setListener() {
        //选择文件
        selectManager?.setOnSelectPicCallback(object : SelectPicManager.OnSelectPicCallback {
            override fun onSelectPic(uri: Uri?) {
                uri?.let {
                    rl_comment_img.visibility = View.VISIBLE
                    // The compressed copy is the one uploaded, while the preview loads from the
                    // original uri.
                    path = BitmapUtil.compressImage(uri.path)
                    file = File(path)
                    GlideUtils.loadImageByRounded(context!!, uri, img_comment, 8, 0)
                }
            }
        })

        view_back.setOnClickListener {
            dismiss()
        }

        // Registered on every view creation and removed in onDismiss, so listeners do not pile up
        // across shows.
        ll_back.viewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener)


        img_close.setOnClickListener {
            rl_comment_img.visibility = View.GONE
            // Clearing path re-enables the add-picture button. Clearing file makes the next send
            // take the text-only branch.
            path = null
            file = null
        }
    }

    private fun setupView() {
        if (selectManager == null) {
            selectManager = SelectPicManager(this)
        }
        img_fold.setOnClickListener {
            // Folded state goes back to wrap-content height and 5 lines. The unfolded branch
            // expands to the measured maxHeight with unlimited lines.
            if (isFold) {
                img_fold.setImageResource(R.mipmap.article_unfold)
                setEditHeight(ll_replay, ViewGroup.LayoutParams.WRAP_CONTENT)
                et_comment.maxLines = 5
            } else {
                img_fold.setImageResource(R.mipmap.article_fold)
                setEditHeight(ll_replay, maxHeight)
                et_comment.maxLines = Int.MAX_VALUE
            }
            isFold = !isFold
        }
        img_add_picture.setOnClickListener {
            if (path.isNullOrEmpty()) {
                // Generated by the permission library; it calls chooseImage once the permissions
                // are granted.
                chooseImageWithPermissionCheck()
            } else FollowIosToast.myToast(context, "当前限制上传1张图片")
        }
        tv_send_comment.setOnClickListener {
            // decodeBoolean's result is force-unwrapped. A user who is not logged in is sent to
            // login, and nothing is posted.
            if (!SPUtils.decodeBoolean("IS_LOGIN")!!) {
                LoginUtil.initLogin(context!!)
                return@setOnClickListener
            }
            content = et_comment.text.toString()
            if (content.isNullOrEmpty()) {
                FollowIosToast.myToast(context, "发表内容不能为空")
                return@setOnClickListener
            }
            // The dialog dismisses right after handing off in both branches, so the callers own
            // any loading state and follow-up requests.
            if (null != file) {
                val mediaType = "multipart/form-data".toMediaTypeOrNull()
                val requestBody = RequestBody.create(mediaType, file!!)
                var body = MultipartBody.Part.createFormData("file", file!!.name, requestBody)
                postImage?.invoke(body)
            } else {
                // This bean omits image fields, unlike the one built by getCommentPostBean.
                var commentPostBean = CommentPostBean(
                    commentId = commentId, content = content!!,
                    replyId = replyId, secondReplyId = secondId,
                    replyType = replyType
                )
                postComment?.invoke(commentPostBean)
            }
            dismiss()
        }

        et_comment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                Log.d("text_change_befor", "$s;$start;$count;$after")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.d("text_change_change", "$s;$start;$before;$count")
                val length = s.toString().length
                if (length > 0) {
                    tv_send_comment.setTextColor(ResourcesUtils.getColor(context, R.color.article_ee4055))
                    // Example: a paste that brings the text to 520 characters is cut to the first
                    // 500, the cursor moves to the end, and a toast is shown. The setText call
                    // re-enters this method at length 500, which does not exceed the limit, so
                    // there is no loop.
                    if (length > 500) {
                        et_comment.setText(s.toString().substring(0, 500))
                        et_comment.setSelection(500)
                        FollowIosToast.myToast(context, getString(R.string.article_max_length))
                    }
                } else {
                    tv_send_comment.setTextColor(ResourcesUtils.getColor(context, R.color.detail_999999))
                }
            }
        })
    }

    private fun setEditHeight(root: View, newHeight: Int) {
        // Reassigning layoutParams, rather than only mutating the height, makes the view request a
        // new layout.
        val layoutParams = root.layoutParams
        layoutParams.height = newHeight
        root.layoutParams = layoutParams
    }

    /**
     * Exposes a view's layout-param height and width as properties, calling requestLayout on each
     * write. The getters and setters force-unwrap layoutParams.
     */
    private class ViewWrapper {
        private var rView: View? = null

        constructor(v: View) {
            rView = v
        }

        var height: Int
            get() = rView?.layoutParams!!.height
            set(value) {
                rView?.layoutParams!!.height = value
                rView?.requestLayout()
            }

        var width: Int
            get() = rView?.layoutParams!!.width
            set(value) {
                rView?.layoutParams!!.width = value
                rView?.requestLayout()
            }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any exception from super.show is logged and swallowed, so a failed show leaves the
        // dialog hidden instead of crashing the caller.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            Log.d("show_input", e.toString())
        }
    }

    private fun initView(window: Window) {
        // 去掉dialog的边距
        window.decorView.setPadding(0, 0, 0, 0)
        // Full-size attributes together with bottom gravity make the dialog cover the screen, with
        // its content laid out from the bottom.
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT // 使dialog水平撑满
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT // 使dialog垂直撑满
        attributes.gravity = Gravity.BOTTOM
        window.attributes = attributes
    }

    private fun setUpData() {
    }

    private fun showSoftInput() {
        Handler().postDelayed({
            val imm =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // 显示或者隐藏输入法
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        },500)

    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    fun chooseImage() {
        // Reached only through the generated permission check, after both storage and camera
        // permissions are granted.
        selectManager?.showPicDialog()
    }

    /**
     * Bound to the storage permission only.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onChooseImageDenied() {
        FollowIosToast.myToast(context,"您已拒绝应用权限")
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    fun onChooseImageNeverAskAgain() {
        FollowIosToast.myToast(context,"应用权限被拒绝,为了不影响您的正常使用，请在设置中开启对应权限")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards to the generated handler, which dispatches to chooseImage, onChooseImageDenied
        // or onChooseImageNeverAskAgain.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    //绑定系统选择的图片路径
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker result ends up in the onSelectPic callback registered in setListener.
        selectManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 清除文件
     */
    fun destroySelectImg(){
        // Delegates cleanup of the picked-image files to the picture manager.
        selectManager?.destroy()
    }

    private fun showSoftInput(activity: Activity, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // Changes the soft-input mode of the host activity's window, not the dialog's window.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftInput(activity: Activity, editText: EditText) {
        // Removing focusability ensures the field cannot keep the keyboard open after the mode is
        // set to always hidden.
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * 关闭时隐藏软键盘并移除布局监听
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        hideSoftInput(activity!!, et_comment)
        // Pairs with the registration in setListener. Without it, the old listener would keep
        // firing against views that are no longer shown.
        ll_back.viewTreeObserver.removeOnGlobalLayoutListener(mGlobalLayoutListener)
    }
}
