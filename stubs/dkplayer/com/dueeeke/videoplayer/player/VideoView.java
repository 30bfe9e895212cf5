// Stand-in for DKPlayer (com.dueeeke.videoplayer, a fork not served by any registry): a video view that keeps its
// address, states, flags, controller and listeners and moves through the states as a player would, but plays nothing.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * A video view without a decoder. start() with an address set goes to STATE_PREPARING and, on the next turn of the
 * main looper, to STATE_PLAYING; pause(), resume(), replay() and release() move the play state as a player would.
 * Full screen only changes the player state. Every change is reported to the controller and then to the listeners.
 * The mute and looping flags are only kept. It draws nothing but its children (the controller).
 */
public class VideoView<P extends AbstractPlayer> extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /** The state listeners in the order added; null until the first one is added. */
    @Nullable
    public List<OnStateChangeListener> mOnStateChangeListeners;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private String url;
    private int playState = STATE_IDLE;
    private int playerState = PLAYER_NORMAL;
    private boolean mute;
    private boolean looping;
    @Nullable
    private BaseVideoController controller;
    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            if (playState == STATE_PREPARING) setPlayState(STATE_PLAYING);
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        if (mOnStateChangeListeners == null) mOnStateChangeListeners = new ArrayList<>();
        mOnStateChangeListeners.add(listener);
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        if (mOnStateChangeListeners != null) mOnStateChangeListeners.remove(listener);
    }

    /** Replaces all listeners with this one. */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        if (mOnStateChangeListeners == null) mOnStateChangeListeners = new ArrayList<>();
        mOnStateChangeListeners.clear();
        mOnStateChangeListeners.add(listener);
    }

    /**
     * Shows the controller as a child filling this view, in place of the previous one, and gives it this view and
     * the current states; null only removes the previous one.
     */
    public void setVideoController(@Nullable BaseVideoController controller) {
        if (this.controller != null && this.controller != controller) {
            removeView(this.controller);
            this.controller.setVideoView(null);
        }
        this.controller = controller;
        if (controller == null) return;
        controller.setVideoView(this);
        attachController();
        controller.setPlayerState(playerState);
        controller.setPlayState(playState);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Sets the address and goes back to STATE_IDLE. */
    public void setUrl(String url) {
        mainHandler.removeCallbacks(prepared);
        this.url = url;
        setPlayState(STATE_IDLE);
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    /** With an address set: prepares and then plays; a paused view resumes; a preparing or playing one is left. */
    public void start() {
        if (TextUtils.isEmpty(url) || playState == STATE_PREPARING || playState == STATE_PLAYING) return;
        if (playState == STATE_PAUSED) {
            resume();
            return;
        }
        attachController();
        setPlayState(STATE_PREPARING);
        mainHandler.post(prepared);
    }

    /** A preparing or playing view pauses. */
    public void pause() {
        if (playState != STATE_PREPARING && playState != STATE_PLAYING) return;
        mainHandler.removeCallbacks(prepared);
        setPlayState(STATE_PAUSED);
    }

    /** A paused view plays again. */
    public void resume() {
        if (playState == STATE_PAUSED) setPlayState(STATE_PLAYING);
    }

    /** With an address set: plays again (there is no position to reset). */
    public void replay(boolean resetPosition) {
        if (TextUtils.isEmpty(url)) return;
        mainHandler.removeCallbacks(prepared);
        attachController();
        setPlayState(STATE_PLAYING);
    }

    /** Goes to STATE_IDLE and takes the controller off this view; it is kept, and shown again by start(). */
    public void release() {
        mainHandler.removeCallbacks(prepared);
        setPlayState(STATE_IDLE);
        if (controller != null) removeView(controller);
    }

    public boolean isFullScreen() {
        return playerState == PLAYER_FULL_SCREEN;
    }

    public void startFullScreen() {
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        setPlayerState(PLAYER_NORMAL);
    }

    /** In full screen: leaves it and returns true; otherwise false. */
    public boolean onBackPressed() {
        if (!isFullScreen()) return false;
        stopFullScreen();
        return true;
    }

    /** One of STATE_*. */
    public int getCurrentPlayState() {
        return playState;
    }

    /** PLAYER_NORMAL or PLAYER_FULL_SCREEN. */
    public int getCurrentPlayerState() {
        return playerState;
    }

    private void attachController() {
        if (controller == null || controller.getParent() == this) return;
        if (controller.getParent() instanceof ViewGroup) ((ViewGroup) controller.getParent()).removeView(controller);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setPlayState(int state) {
        if (state == playState) return;
        playState = state;
        if (controller != null) controller.setPlayState(state);
        for (OnStateChangeListener listener : listeners()) listener.onPlayStateChanged(state);
    }

    private void setPlayerState(int state) {
        if (state == playerState) return;
        playerState = state;
        if (controller != null) controller.setPlayerState(state);
        for (OnStateChangeListener listener : listeners()) listener.onPlayerStateChanged(state);
    }

    /** A copy, so that a listener may add or remove listeners while being told. */
    private List<OnStateChangeListener> listeners() {
        return mOnStateChangeListeners == null
                ? new ArrayList<OnStateChangeListener>()
                : new ArrayList<>(mOnStateChangeListeners);
    }

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    /** A listener that ignores both changes; override the one you need. */
    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }
}
