/*
 * Declares the single clearFoundtion callback that an implementing class supplies.
 */
package com.jalvanor.core.view.clearEditText

/**
 * 封装清除单个EditText内容的函数
 */

interface ClearEditTextInterface {
    fun clearFoundtion()
}
