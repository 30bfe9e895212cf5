// Stand-in for DKPlayer's controllers (com.dueeeke.videocontroller, a fork not served by any registry): the title bar
// component, reduced to its share button.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dueeeke.videocontroller.impl.ShareListener;

/** A title bar whose only child is an (imageless) share button at the top end; a tap on it calls share(). */
public class TitleView extends FrameLayout {
    @Nullable
    private ShareListener shareListener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView shareButton = new ImageView(context);
        shareButton.setContentDescription("share");
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(shareButton, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        shareButton.setOnClickListener(v -> share());
    }

    public void setShareListener(@Nullable ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /** What a tap on the share button does: tells the share listener, if any. */
    public void share() {
        if (shareListener != null) shareListener.onClickShare();
    }
}
