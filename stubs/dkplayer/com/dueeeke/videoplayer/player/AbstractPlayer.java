// Stand-in for DKPlayer (com.dueeeke.videoplayer, a fork not served by any registry): see VideoView.
package com.dueeeke.videoplayer.player;

/** The decoder type a VideoView is parameterised with; no decoder runs in this stand-in. */
public abstract class AbstractPlayer {
}
