// Stand-in for DKPlayer (com.dueeeke.videoplayer, a fork not served by any registry): its debug log.
package com.dueeeke.videoplayer.util;

import android.util.Log;

/** Logs under the tag "DKPlayer". */
public final class L {
    private static final String TAG = "DKPlayer";

    private L() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
