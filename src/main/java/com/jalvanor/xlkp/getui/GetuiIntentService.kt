package com.jalvanor.xlkp.getui

import android.content.Context
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTTransmitMessage
import com.jalvanor.core.util.SPUtils

/**
 * Receives Getui's pushed messages. The payload is stored as it came, for MainActivity to open
 * its link on the next start.
 */
class GetuiIntentService : GTIntentService() {

    override fun onReceiveMessageData(context: Context, message: GTTransmitMessage) {
        // String(ByteArray) decodes as UTF-8 on Android. Each message replaces the one stored
        // before.
        SPUtils.encode(GetuiConstant.getuiMessage, String(message.payload))
    }
}
