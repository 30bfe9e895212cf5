// Stand-in for DKPlayer's controllers (com.dueeeke.videocontroller, a fork not served by any registry): the standard
// controller, without any controls of its own.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * A controller that takes taps over the video (as its controls would) unless clicks are disabled. It never turns the
 * screen, so the orientation flag is only kept.
 */
public class StandardVideoController extends BaseVideoController {
    private boolean enableOrientation;

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Adds the usual components: a complete view (not for a live stream, which never ends), an error view, a gesture view. */
    public void addDefaultControlComponent(boolean isLive) {
        if (!isLive) addControlComponent(new CompleteView(getContext()));
        addControlComponent(new ErrorView(getContext()), new GestureView(getContext()));
    }

    /** With false, taps go through the controller to the views beneath the video. */
    public void setClickEnable(boolean enable) {
        setClickable(enable);
    }

    public void setEnableOrientation(boolean enable) {
        enableOrientation = enable;
    }
}
