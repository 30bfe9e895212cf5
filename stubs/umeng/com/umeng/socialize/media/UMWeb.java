// Stand-in for the UMeng share SDK (com.umeng.socialize, not served by any registry): see ShareAction.
package com.umeng.socialize.media;

/** A web link to share, with its title, description and thumbnail. */
public class UMWeb {
    public final String url;
    /**
     * The real class sets these through setTitle and setDescription instead.
     */
    public String title;
    public String description;
    public UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "web " + url + " \"" + title + "\" \"" + description + "\"" + (thumb == null ? "" : " thumb " + thumb.url);
    }
}
