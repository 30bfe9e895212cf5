// Stand-in for DKPlayer's controllers (com.dueeeke.videocontroller, a fork not served by any registry): the gesture
// component, empty here.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where seek, volume and brightness gestures would show; draws nothing and handles no gesture. */
public class GestureView extends FrameLayout {
    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
