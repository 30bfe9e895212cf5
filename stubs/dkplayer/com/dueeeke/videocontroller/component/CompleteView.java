// Stand-in for DKPlayer's controllers (com.dueeeke.videocontroller, a fork not served by any registry): the
// playback-completed component, empty here.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where the replay offer would show when playback completes; draws nothing. */
public class CompleteView extends FrameLayout {
    public CompleteView(Context context) {
        this(context, null);
    }

    public CompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
