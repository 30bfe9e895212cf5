/*
 * Collects a five-character code. Typing goes into a hidden-cursor EditText; each non-empty edit
 * is appended to a buffer, the field is emptied, and the buffered characters are copied one per
 * box. Delete presses are caught and remove the last character. The listener hears when the fifth
 * character arrives and after each deletion.
 */
package com.jalvanor.login.view.securitycode

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalvanor.login.R

/**
 * 自定义验证码输入View
 */
class SecurityCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    //输入内容
    private var inputContent: String? = null
    /**
     * Holds the typed code and never grows past maxLength, because edits that arrive while it is
     * full are thrown away.
     */
    private val stringBuffer = StringBuffer()
    private val etContainer: EditText
    private val tvs: Array<TextView>

    //当前输入位置
    private var count: Int
    private var inputCompleteListener: InputCompleteListener? = null

    constructor(context: Context) : this(context, null) {}

    init {
        // count starts at maxLength while the buffer is empty and only follows the buffer length
        // once afterTextChanged sets it.
        count = maxLength
        val inflate: View =
            View.inflate(context, R.layout.login_view_security_code, this)
        etContainer = inflate.findViewById(R.id.item_edittext)
        tvs = arrayOf<TextView>(
            inflate.findViewById(R.id.item_code_iv1),
            inflate.findViewById(R.id.item_code_iv2),
            inflate.findViewById(R.id.item_code_iv3),
            inflate.findViewById(R.id.item_code_iv4),
            inflate.findViewById(R.id.item_code_iv5)
        )
        etContainer.isCursorVisible = false //将光标隐藏
        setListener()
    }

    /**
     * 初始化 相关事件
     */
    private fun setListener() {
        /**
         * 添加文本监听
         */
        etContainer.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                if (editable.toString() != "") {
                    /**
                     * StringBuffer的做用对验证码输入内容进行存储
                     */
                    if (stringBuffer.length < maxLength) {

                        /**
                         * 将文本框中的内容置空
                         */
                        stringBuffer.append(editable)
                        // Emptying the field fires afterTextChanged again with empty text, which
                        // the check above ignores; the field so holds only the latest keystroke.
                        etContainer.setText("")


                        /**
                         * 将文本框中的内容逐个显示TextView
                         */
                        count = stringBuffer.length
                        inputContent = stringBuffer.toString()
                        // Fires before the boxes are refreshed, on the edit that makes the length
                        // exactly 5.
                        if (stringBuffer.length == maxLength && inputCompleteListener != null) {
                            inputCompleteListener!!.inputComplete()
                        }
                        val strLength = stringBuffer.length
                        var i = 0
                        // Rewrites every filled box from the start, e.g. with "123" boxes 0 to 2
                        // show 1, 2 and 3; boxes past the length are left untouched.
                        while (i < strLength) {
                            tvs[i].text = inputContent!![i].toString()
                            tvs[i].setBackgroundResource(R.drawable.login_cor4_f4f5f5)
                            i++
                        }
                    } else {
                        etContainer.setText("")
                    }
                }
            }
        })
        etContainer.setOnKeyListener(OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Only ACTION_DOWN is handled and consumed, so one press deletes once.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    onKeyDelete()
                    return@OnKeyListener true
                }
            }
            false
        })
    }

    /**
     * 删除键的响应
     */
    fun onKeyDelete(): Boolean {
        // A count of 0 means the buffer is already empty; the count is reset to maxLength and
        // nothing is deleted.
        if (count == 0) {
            count = maxLength
            return true
        }
        if (stringBuffer.length > 0) {
            // When the buffer is not empty, count equals its length, so the last character goes;
            // e.g. with "1234", index 3 is removed and box 3 is blanked.
            stringBuffer.delete(count - 1, count)
            count--
            inputContent = stringBuffer.toString()
            tvs[stringBuffer.length].text = ""
            tvs[stringBuffer.length].setBackgroundResource(R.drawable.login_cor4_f4f5f5)

            // Sent after every removal, even when the code was never complete.
            if (inputCompleteListener != null) {
                inputCompleteListener!!.deleteContent(true)
            }
        }
        return false
    }

    /**
     * 清空EditText的内容
     */
    fun clearEditText() {
        // Clears the buffer and the boxes without calling the listener or changing count; the next
        // typed character sets count again.
        stringBuffer.delete(0, stringBuffer.length)
        inputContent = stringBuffer.toString()
        for (i in tvs.indices) {
            tvs[i].text = ""
            tvs[i].setBackgroundResource(R.drawable.login_cor4_f4f5f5)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        /**
         * 主要是对删除键重写在这里无效，要在onKeyDelete中重写
         */
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 设置监听方法，在第五位输入完成后触发
     */
    fun setInputCompleteListener(inputCompleteListener: InputCompleteListener?) {
        this.inputCompleteListener = inputCompleteListener
    }

    /**
     * Null until the first character is typed, then the buffer text, which may be empty after
     * deletions or a clear.
     */
    val editContent: String?
        /**
         * 获取输入内容
         */
        get() = inputContent

    /**
     * 自定义一个监听的回调接口
     */
    interface InputCompleteListener {
        fun inputComplete()
        fun deleteContent(isDelete: Boolean)
    }

    companion object {
        private val maxLength = 5
    }
}
