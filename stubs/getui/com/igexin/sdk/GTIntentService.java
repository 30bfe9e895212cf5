// Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry): no push service runs here, so
// PushManager keeps the app's receiver and delivers a message to it when asked.
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

/** The app's receiver of pushed messages, handed to PushManager.registerPushIntentService. */
public abstract class GTIntentService {
    /** A pushed (pass-through) message has arrived. */
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);
}
