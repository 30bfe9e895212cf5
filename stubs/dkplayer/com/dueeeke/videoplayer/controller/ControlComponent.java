// Stand-in for DKPlayer (com.dueeeke.videoplayer, a fork not served by any registry): this stand-in's own hook through
// which a controller hands the video view's states to its components.
package com.dueeeke.videoplayer.controller;

/** A controller component (a View) that follows the play state and the player state. */
public interface ControlComponent {
    /** One of VideoView.STATE_*. */
    void onPlayStateChanged(int playState);

    /** VideoView.PLAYER_NORMAL or VideoView.PLAYER_FULL_SCREEN. */
    void onPlayerStateChanged(int playerState);
}
