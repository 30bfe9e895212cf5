// Stand-in for the UMeng share SDK (com.umeng.socialize, not served by any registry): see ShareAction.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** How a share went. */
public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    /**
     * Never called by this stub's ShareAction.
     */
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
