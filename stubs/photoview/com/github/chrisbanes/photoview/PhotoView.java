// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served by any registry): an image view that reports
// taps; it does not zoom.
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that tells its tap listener of each click, with the position where the finger was lifted (the
 * view's centre when clicked without a touch). Setting a listener makes the view clickable.
 */
public class PhotoView extends AppCompatImageView {
    @Nullable
    private OnViewTapListener tapListener;
    private boolean touched;
    private float touchX;
    private float touchY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewTapListener(@Nullable OnViewTapListener listener) {
        tapListener = listener;
        if (listener != null) setClickable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            touched = action == MotionEvent.ACTION_UP;
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        float x = touched ? touchX : getWidth() / 2f;
        float y = touched ? touchY : getHeight() / 2f;
        touched = false;
        if (tapListener != null) {
            tapListener.onViewTap(this, x, y);
            handled = true;
        }
        return handled;
    }
}
