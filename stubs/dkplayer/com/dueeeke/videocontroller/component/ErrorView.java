// Stand-in for DKPlayer's controllers (com.dueeeke.videocontroller, a fork not served by any registry): the error
// component, empty here.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where the player's error message would show; draws nothing. */
public class ErrorView extends FrameLayout {
    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
