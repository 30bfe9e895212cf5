// Stand-in for the UMeng share SDK (com.umeng.socialize, not served by any registry): see ShareAction.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share, by its address. */
public class UMImage {
    public enum CompressStyle { SCALE, QUALITY }

    public final String url;
    public UMImage thumb;
    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    /**
     * The context is ignored here; the real class keeps it.
     */
    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "image " + url;
    }
}
