/*
 * Runs a slide-to-verify dialog. Two Base64 images from a SlideCodeBean are decoded into a large
 * picture and a small piece, and dragging a VerificationSeekBar widens a spacer view in step with
 * the bar. On release, the spacer width is reported to a SlideImageListener as a fraction of the
 * large image width. showError shows a failed look that mHandler reverts after one second, while
 * clear resets the bar at once.
 */
package com.jalvanor.login.view.slideimage

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Base64
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.jalvanor.api.login.model.SlideCodeBean
import com.jalvanor.core.util.DensityUtils
import com.jalvanor.core.util.GlideUtils
import com.jalvanor.login.R

/**
 * @Description: 滑动验证dialog
 */
class SlideImageCodeDialog(context: Context, imageCode: SlideCodeBean?, isShowClose: Boolean, remind: String?) : Dialog(context, R.style.login_NoBackGroundDialog) {

    var mImageCode: SlideCodeBean? = null
    /**
     * Receives touchUp and upDateImage; both calls are skipped while it is null.
     */
    var mSlideImageListener: SlideImageListener? = null
    var tvRemind: TextView
    var frameLayoutClose: FrameLayout
    fun setSlideImageListener(slideImageListener: SlideImageListener?) {
        mSlideImageListener = slideImageListener
    }

    fun setImageCode(imageCode: SlideCodeBean?) {
        mImageCode = imageCode
        // Decoding and loading are posted to the calling thread's looper, so they run after this
        // call returns; original and slide are expected to hold Base64 text.
        Handler().post {
            val bigImageBytes = Base64.decode(mImageCode?.original,
                    Base64.DEFAULT)
            val smallImageBytes = Base64.decode(mImageCode?.slide,
                    Base64.DEFAULT)
            GlideUtils.loadImageView(context, bigImageBytes, bigImage)
            GlideUtils.loadImageView(context, smallImageBytes, smallImg)
        }
    }

    /**
     * Kotlin runs initializers in textual order, so if this line came after init it would reset
     * the bar found there back to null.
     */
    var mSeekBar: VerificationSeekBar? = null

    private fun initView() {
        val dialogWindow = window
        //设置Dialog参数
        val lp = dialogWindow!!.attributes
        // Dialog width is 90 percent of the screen width, truncated; for example, 1080 px gives
        // 972 px.
        lp.width = (DensityUtils.getScreenWidth(context) * 0.9).toInt()
        dialogWindow.attributes = lp
    }

    fun showError() {
        mSeekBar?.progressDrawable = ContextCompat.getDrawable(context,
                R.drawable.login_bg_forgotpassword_seekbar_error)
        mSeekBar?.thumb = ContextCompat.getDrawable(context, R.mipmap.hzyp_slidecode_e)
        // Message 0 reaches mHandler after 1000 ms, and mHandler restores the normal drawables and
        // progress 0, so the error look lasts about a second.
        mHandler.sendEmptyMessageDelayed(0, 1000)
        mSeekBar?.thumbOffset = -1
        mSeekBar?.setPadding(1, 1, 1, 1)
        // The cast needs the bar's parent to be a ConstraintLayout.
        val layoutParams = mSeekBar?.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.leftMargin = DensityUtils.dip2px(context, 25f)
        layoutParams.rightMargin = DensityUtils.dip2px(context, 25f)
        mSeekBar?.layoutParams = layoutParams
    }

    var bigImage: ImageView
    var smallImg: ImageView
    var emptyView: View

    /**
     * Restores normal drawables, progress 0, offset, padding and 25 dp margins immediately, unlike
     * the delayed reset in mHandler.
     */
    fun clear() {
        mSeekBar?.progressDrawable = ContextCompat.getDrawable(context,
                R.drawable.login_bg_forgotpassword_seekbar)
        mSeekBar?.thumb = ContextCompat.getDrawable(context, R.drawable.login_bg_seekbar_thumb)
        mSeekBar?.progress = 0
        mSeekBar?.thumbOffset = -1
        mSeekBar?.setPadding(1, 1, 1, 1)
        //显示恢复
        val layoutParams = mSeekBar?.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.leftMargin = DensityUtils.dip2px(context, 25f)
        layoutParams.rightMargin = DensityUtils.dip2px(context, 25f)
        mSeekBar?.layoutParams = layoutParams
    }

    var refreshImage: ImageView
    /**
     * Left empty so the back key does not close the dialog; with setCanceledOnTouchOutside(false),
     * the dialog closes only through dismiss, such as the close button when it is shown.
     */
    override fun onBackPressed() {

    }

    /**
     * Bound to the thread that builds the dialog; any message, whatever its what value, performs
     * the same reset as clear.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            mSeekBar?.progressDrawable = ContextCompat.getDrawable(context,
                    R.drawable.login_bg_forgotpassword_seekbar)
            mSeekBar?.thumb = ContextCompat.getDrawable(context, R.drawable.login_bg_seekbar_thumb)
            mSeekBar?.progress = 0
            mSeekBar?.thumbOffset = -1
            mSeekBar?.setPadding(1, 1, 1, 1)
            //显示恢复
            val layoutParams = mSeekBar?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.leftMargin = DensityUtils.dip2px(context, 25f)
            layoutParams.rightMargin = DensityUtils.dip2px(context, 25f)
            mSeekBar?.layoutParams = layoutParams
        }
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.login_dialog_slideimagecode)

        mSeekBar = findViewById<VerificationSeekBar>(R.id.sb_progress)
        bigImage = findViewById<ImageView>(R.id.image_big)
        smallImg = findViewById<ImageView>(R.id.image_small)
        emptyView = findViewById<View>(R.id.img_empty)
        refreshImage = findViewById<ImageView>(R.id.img_refresh)
        frameLayoutClose = findViewById(R.id.fl_close)
        tvRemind = findViewById(R.id.tv_remind)
        tvRemind.text = remind

        if (isShowClose) {
            frameLayoutClose.visibility = View.VISIBLE
        } else {
            frameLayoutClose.visibility = View.GONE
        }
        initView()
        setCanceledOnTouchOutside(false)
        setImageCode(imageCode)
        mSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The spacer width tracks the bar, scaled to the room the small image has inside
                // the big one. For example, with widths 600 and 100 and progress 50, it becomes
                // (600 - 100) * 0.5 = 250 px; dividing by 100.0 treats progress as a percentage.
                val layoutParams = emptyView.layoutParams as LinearLayout.LayoutParams
                layoutParams.width =
                        ((bigImage.width - smallImg.width) * (progress / 100.0)).toInt()
                emptyView.layoutParams = layoutParams
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (mSlideImageListener != null) {
                    // Sends the spacer width as a fraction of the big image width, for example 250
                    // / 600 ≈ 0.417; a big image of width 0 gives NaN or infinity.
                    mSlideImageListener!!.touchUp(emptyView.width * 1.0 / bigImage.width)
                }
            }
        })
        refreshImage.setOnClickListener {
            if (mSlideImageListener != null) mSlideImageListener!!.upDateImage()
        }
        frameLayoutClose.setOnClickListener {
            dismiss()
        }
        // Sets the bar's starting look after all listeners are attached.
        clear()
    }
}
