package com.jalvanor.core.extension

import java.text.SimpleDateFormat
import java.util.Date

fun Date.Format():String{
    // A new instance is made on each call because SimpleDateFormat is not thread-safe. It uses the
    // default locale and time zone.
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return sdf.format(this)
}
