// Stand-in for DKPlayer (com.dueeeke.videoplayer, a fork not served by any registry): keeps video views by tag so
// that another screen can take over a playing view.
package com.dueeeke.videoplayer.player;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/** Process-wide registry of video views, one per tag. */
public class VideoViewManager {
    private static VideoViewManager instance;
    private final Map<String, VideoView<?>> views = new HashMap<>();

    private VideoViewManager() {
    }

    public static synchronized VideoViewManager instance() {
        if (instance == null) instance = new VideoViewManager();
        return instance;
    }

    /** Registers the view under the tag, replacing any view registered there before. */
    public void add(VideoView<?> videoView, String tag) {
        views.put(tag, videoView);
    }

    /** The view registered under the tag, or null. */
    @Nullable
    public VideoView<?> get(String tag) {
        return views.get(tag);
    }

    public void remove(String tag) {
        views.remove(tag);
    }
}
