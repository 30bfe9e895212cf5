/*
 * A full-screen pager of image URLs with a page counter. Share sends the current image to WeChat,
 * and save writes it after a storage permission check. The list comes from the arguments and the
 * start page from setPosition. chosePosition tracks the page on screen for share and save.
 */
package com.jalvanor.article.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.jalvanor.article.R
import com.jalvanor.article.adapter.TouchImageAdapter
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.core.view.FollowIosToast
import com.jalvanor.openad.utils.OpShareUtil
import com.to.aboomy.pager2banner.Banner
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Full-screen image viewer. setImgUrl must be called before the dialog is shown: it keeps the list
 * in the arguments, so a dialog made again after a rotation or a restore still has it.
 */
class CheckImageDialog: DialogFragment() {


    /**
     * Read from the arguments on each access. If setImgUrl was never called, requireArguments
     * throws.
     */
    private val imgArray: List<String>
        get() = requireArguments().getStringArrayList("imgArray")!!

    /**
     * The start page, set by setPosition and kept in a plain field.
     */
    private var position: Int = 0

    /**
     * The index of the page on screen. Share and save read it.
     */
    private var chosePosition  : Int = 0

    private lateinit var touchImageAdapter: TouchImageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(
                DialogFragment.STYLE_NO_TITLE,
                R.style.core_AppDialogPrimaryStyle_closeout
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        dialog?.window?.let { initView(it) }

        return inflater.inflate(R.layout.article_touch_image_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This order is required. setListener assigns onClick on touchImageAdapter, which is
        // lateinit and is only created in setUpData. Swapping the calls throws
        // UninitializedPropertyAccessException.
        setUpData()
        setListener()
    }

    private fun setListener() {
        touchImageAdapter.onClick = {
            this.dismiss()
        }

        requireView().findViewById<Banner>(R.id.banner_images).setOuterPageChangeListener(object : ViewPager2.OnPageChangeCallback() {
            // Pages are 0-based but the counter is 1-based. For example, index 2 shows "3".
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                chosePosition= position
                requireView().findViewById<TextView>(R.id.tv_position).text= (position+1).toString()
            }
        })

        requireView().findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            // Shares the URL of the image on screen to WeChat.
            OpShareUtil.shareImg(imgArray[chosePosition], activity!!,
                    SHARE_MEDIA.WEIXIN
            )
        }

        requireView().findViewById<LinearLayout>(R.id.ll_save).setOnClickListener {
            // Goes through the generated permission wrapper, never straight to savePic.
            savePicWithPermissionCheck(imgArray[chosePosition])
        }

    }

    private fun initView(window: Window) {

        val decorView = window.decorView

        // Zero padding, with MATCH_PARENT width and height, lets the images fill the whole screen.
        decorView.setPadding(
                0,
                0, 0,
                0
        )

        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.CENTER
        window.attributes = params
    }


    private fun setUpData() {
        touchImageAdapter= TouchImageAdapter()

        requireView().findViewById<Banner>(R.id.banner_images).isAutoPlay = false
        requireView().findViewById<Banner>(R.id.banner_images).setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)

        // The data is added before the adapter is attached to the banner.
        touchImageAdapter.addData(imgArray)

        requireView().findViewById<Banner>(R.id.banner_images).setAdapter(touchImageAdapter)

        // Jumps to the start page. The counter shows position+1 out of imgArray.size, for example
        // 1 of 5 when position is 0.
        requireView().findViewById<Banner>(R.id.banner_images).currentItem = position
        requireView().findViewById<TextView>(R.id.tv_position).text= (position+1).toString()
        requireView().findViewById<TextView>(R.id.tv_total).text= imgArray.size.toString()


    }

    fun setImgUrl(imgUrls: List<String>): CheckImageDialog {
        arguments = Bundle().apply { putStringArrayList("imgArray", ArrayList(imgUrls)) }
        return this
    }


    /**
     * The String is parsed with toInt, so text that is not a number throws NumberFormatException.
     * Both fields are set so that share and save aim at the start image before any swipe.
     */
    fun setPosition(position: String): CheckImageDialog {
        this.position= position.toInt()
        chosePosition= position.toInt()
        return this
    }


    /**
     * 保存图片
     */
    fun savePic(path: String) {
        // Reached only once permissions are held, either directly from the wrapper or through the
        // pending request's grant.
        GlideUtils.saveFileFromUrl(context!!,path)
    }

    fun onSavePicDenied() {
        FollowIosToast.myToast(context!!, "您已拒绝应用权限")
    }

    fun onSavePicNeverAskAgain() {
        FollowIosToast.myToast(
                context!!,
                "应用权限被拒绝,为了不影响您的正常使用，请在设置中开启对应权限"
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // NOTE: delegate the permission handling to the dispatcher
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
