/*
 * Bottom-anchored dialog fragment whose three buttons report a code to the listener set on it; the
 * clicks themselves do not close it. While the view is created, the window is stretched to full
 * width, pinned to the bottom and its decor padding removed.
 */
package com.jalvanor.selectpic.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jalvanor.selectpic.R

/**
 * 选择图片：相册 / 拍照 / 取消，从底部弹出
 */
class SelectPicDialog : DialogFragment() {
    /**
     * Held only in memory, so a dialog the system recreates has no listener until one is set
     * again, and clicks do nothing.
     */
    private var selectImgListener: SelectImgListener? = null

    fun setSelectImgListener(listener: SelectImgListener?) {
        selectImgListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.selectpic_sex_my_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // DialogFragment creates the dialog before onCreateView, so the window exists here; with a
        // null dialog the sizing is skipped.
        dialog?.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
        }
        val view = inflater.inflate(R.layout.selectpic_dialog, container, false)
        // 0 取消，1 相册，2 拍照
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { selectImgListener?.oClick(0) }
        view.findViewById<TextView>(R.id.tv_album).setOnClickListener { selectImgListener?.oClick(1) }
        view.findViewById<TextView>(R.id.tv_camera).setOnClickListener { selectImgListener?.oClick(2) }
        return view
    }

    interface SelectImgListener {
        fun oClick(item: Int)
    }
}
