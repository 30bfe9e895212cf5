// Stand-in for the UMeng share SDK (com.umeng.socialize, not served by any registry): see ShareAction.
package com.umeng.socialize.bean;

/** The share targets the app offers. */
public enum SHARE_MEDIA {
    /**
     * The real SDK lists many more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE
}
