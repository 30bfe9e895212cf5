/*
 * Wraps android.util.Log behind three switches, all on by default, that setDebugMode sets
 * together, and prefixes most messages with the caller's class, method and line taken from the
 * current thread's stack trace.
 */
package com.jalvanor.core.util

import android.text.TextUtils
import android.util.Log

object LogUtils {
    //是否开关
    private var logEnabled_d = true
    private var logEnabled_i = true
    private var logEnabled_e = true

    fun d(tag: String?) {
        if (logEnabled_d) {
            // d writes through Log.v, so its output has verbose priority, not debug.
            Log.v(tag, getLocation())
        }
    }

    fun d(tag: String?, msg: String) {
        if (logEnabled_d) {
            Log.v(tag, getLocation() + msg)
        }
    }

    fun i(tag: String?, msg: String) {
        if (logEnabled_i) {
            Log.i(tag, getLocation() + msg)
        }
    }

    fun i(tag: String?) {
        if (logEnabled_i) {
            Log.i(tag, getLocation())
        }
    }

    fun e(tag: String?, msg: String) {
        if (logEnabled_e) {
            Log.e(tag, getLocation() + msg)
        }
    }


    fun e(tag: String?, msg: String, e: Throwable?) {
        if (logEnabled_e) {
            Log.e(tag, getLocation() + msg, e)
        }
    }

    fun e(tag: String?, e: Throwable?) {
        if (logEnabled_e) {
            // This overload logs only the stack trace text, without the caller location prefix.
            Log.e(tag, Log.getStackTraceString(e))
        }
    }

    fun e(tag: String?) {
        if (logEnabled_e) {
            Log.e(tag, getLocation())
        }
    }

    /*
     * 是否为正式版本，并对其初始化，如果项目为正式版本，则关闭日志信息。
     * 如果为debug模式，则开启日志信息
     *
     */
    fun setDebugMode(debug: Boolean) {
        logEnabled_d = debug
        logEnabled_i = debug
        logEnabled_e = debug
    }

    private fun getLocation(): String {
        val className: String = LogUtils::class.java.name
        val traces: Array<StackTraceElement> = Thread.currentThread().stackTrace
        var found: Boolean = false
        for (trace in traces) {
            try {
                if (found) {
                    if (!trace.className.startsWith(className)) {
                        val clazz: Class<*> = Class.forName(trace.className)
                        return "[" + getClassName(clazz) + ":" + trace.methodName + ":" + trace.lineNumber + "]: "
                    }
                } else if (trace.className.startsWith(className)) {
                    found = true
                }
            } catch (e: ClassNotFoundException) {
            }
        }
        return "[]: "
    }

    private fun getClassName(clazz: Class<*>?): String {
        if (clazz != null) {
            // Anonymous classes have an empty simple name, so the enclosing class's name is used,
            // recursing outward.
            return if (!TextUtils.isEmpty(clazz.simpleName)) {
                clazz.simpleName
            } else getClassName(clazz.enclosingClass)
        }
        return ""
    }
}
