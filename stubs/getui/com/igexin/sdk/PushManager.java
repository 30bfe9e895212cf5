// Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry): no push service runs here, so the
// alias that the push server would bind to this client is kept in the app's own preferences, and the app's receiver
// is kept and given a message when deliverMessage is asked to, as the push service would.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.sdk.message.GTTransmitMessage;

/**
 * The called members of Getui's PushManager: take the app's receiver of pushed messages, bind this client to an
 * alias (the user id) and unbind it.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends GTIntentService> receiver;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences client(Context context) {
        return context.getApplicationContext().getSharedPreferences("igexin_client", Context.MODE_PRIVATE);
    }

    /** Binds the alias to this client; false for an empty alias. */
    public boolean bindAlias(Context context, String alias) {
        if (alias == null || alias.isEmpty()) return false;
        client(context).edit().putString("alias", alias).apply();
        return true;
    }

    /** Unbinds the alias when it is the one bound to this client (isSelf: only from this client). */
    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        SharedPreferences prefs = client(context);
        if (alias == null || !alias.equals(prefs.getString("alias", null))) return false;
        prefs.edit().remove("alias").apply();
        return true;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> receiver) {
        this.receiver = receiver;
    }

    /** The push service's side: hands a pushed message to the registered receiver; false without one. */
    public boolean deliverMessage(Context context, byte[] payload) throws ReflectiveOperationException {
        if (receiver == null) return false;
        receiver.getDeclaredConstructor().newInstance().onReceiveMessageData(context, new GTTransmitMessage(payload));
        return true;
    }
}
