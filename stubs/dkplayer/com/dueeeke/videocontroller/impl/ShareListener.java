// Stand-in for DKPlayer's controllers (com.dueeeke.videocontroller, a fork not served by any registry): see TitleView.
package com.dueeeke.videocontroller.impl;

/** Told when the title bar's share button is tapped. */
public interface ShareListener {
    void onClickShare();
}
