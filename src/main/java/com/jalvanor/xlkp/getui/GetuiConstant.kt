/*
 * Holds one shared string constant, read through the singleton object.
 */
package com.jalvanor.xlkp.getui

object GetuiConstant {
    val getuiMessage = "MESSAGE"
}
