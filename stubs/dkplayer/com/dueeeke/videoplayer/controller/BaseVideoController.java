// Stand-in for DKPlayer (com.dueeeke.videoplayer, a fork not served by any registry): the controller a VideoView
// shows over its picture, holding the control components.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer over the video that keeps the view's play and player states and hands them on to its components. Ordinary
 * components are child views filling the controller; a private component stays where it is in the app's layout
 * (for example an item's cover) and only follows the states. One private component is kept: adding another one
 * replaces it, and the replaced one is told STATE_IDLE so that it shows its idle look again.
 */
public abstract class BaseVideoController extends FrameLayout {
    private final List<View> components = new ArrayList<>();
    @Nullable
    private View privateComponent;
    @Nullable
    private VideoView<?> videoView;
    private int playState = VideoView.STATE_IDLE;
    private int playerState = VideoView.PLAYER_NORMAL;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by VideoView.setVideoController: the view this controller now belongs to, or null when detached. */
    public void setVideoView(@Nullable VideoView<?> videoView) {
        this.videoView = videoView;
    }

    @Nullable
    public VideoView<?> getVideoView() {
        return videoView;
    }

    /** Adds the components as children filling the controller; nulls and components already added are skipped. */
    public void addControlComponent(View... components) {
        if (components == null) return;
        for (View component : components) {
            if (component == null || this.components.contains(component)) continue;
            this.components.add(component);
            if (component.getParent() instanceof ViewGroup) ((ViewGroup) component.getParent()).removeView(component);
            addView(component, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tell(component);
        }
    }

    /** A private component is left in its own parent and only follows the states; a null component is ignored. */
    public void addControlComponent(View component, boolean isPrivate) {
        if (component == null) return;
        if (!isPrivate) {
            addControlComponent(component);
            return;
        }
        if (privateComponent != null && privateComponent != component
                && privateComponent instanceof ControlComponent) {
            ((ControlComponent) privateComponent).onPlayStateChanged(VideoView.STATE_IDLE);
        }
        privateComponent = component;
        tell(component);
    }

    /** One of VideoView.STATE_*; handed on to every component. */
    public void setPlayState(int playState) {
        this.playState = playState;
        for (View component : all()) {
            if (component instanceof ControlComponent) ((ControlComponent) component).onPlayStateChanged(playState);
        }
    }

    /** VideoView.PLAYER_NORMAL or PLAYER_FULL_SCREEN; handed on to every component. */
    public void setPlayerState(int playerState) {
        this.playerState = playerState;
        for (View component : all()) {
            if (component instanceof ControlComponent) ((ControlComponent) component).onPlayerStateChanged(playerState);
        }
    }

    private List<View> all() {
        List<View> all = new ArrayList<>(components);
        if (privateComponent != null) all.add(privateComponent);
        return all;
    }

    private void tell(View component) {
        if (component instanceof ControlComponent) {
            ((ControlComponent) component).onPlayerStateChanged(playerState);
            ((ControlComponent) component).onPlayStateChanged(playState);
        }
    }
}
