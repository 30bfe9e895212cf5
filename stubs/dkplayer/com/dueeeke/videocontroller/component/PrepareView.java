// Stand-in for DKPlayer's controllers (com.dueeeke.videocontroller, a fork not served by any registry): the cover
// shown over a video until it plays.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * A cover (the app's layout puts the thumbnail inside it) that is shown while the video is idle, preparing or in
 * error, and gone while the video has a picture (prepared, playing, paused, completed).
 */
public class PrepareView extends FrameLayout implements ControlComponent {
    public PrepareView(Context context) {
        this(context, null);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        boolean cover = playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PREPARING
                || playState == VideoView.STATE_ERROR;
        setVisibility(cover ? VISIBLE : GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }
}
