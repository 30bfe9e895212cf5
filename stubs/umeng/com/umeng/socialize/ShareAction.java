// Stand-in for the UMeng share SDK (com.umeng.socialize, not served by any registry): no WeChat app can be reached
// here, so share() logs what it would share (tag "ShareAction") and answers the listener as the SDK does when the
// platform's app is missing: onStart, then onError.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private Object media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Log.i("ShareAction", "share to " + platform + ": " + media);
        if (listener == null) return;
        // Always ends in onError, even with WeChat installed; the real SDK opens the platform to
        // share.
        activity.runOnUiThread(() -> {
            listener.onStart(platform);
            listener.onError(platform, new IllegalStateException("没有安装应用"));
        });
    }
}
