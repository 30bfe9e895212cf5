// Stand-in for pager2banner (com.to.aboomy:pager2banner, not served): a ViewPager2 that pages its adapter, turns to
// the next page every few seconds while auto-play is on, and shows an indicator at its bottom.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class Banner extends FrameLayout {
    private static final long AUTO_TURN_TIME = 3000;
    private final ViewPager2 pager;
    private boolean autoPlay = true;
    private Indicator indicator;
    private ViewPager2.OnPageChangeCallback outerListener;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = pager.getAdapter();
            if (autoPlay && adapter != null && adapter.getItemCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getItemCount(), true);
                postDelayed(this, AUTO_TURN_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.onPageSelected(position, getAdapter() == null ? 0 : getAdapter().getItemCount());
                if (outerListener != null) outerListener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (outerListener != null) outerListener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (outerListener != null) outerListener.onPageScrollStateChanged(state);
            }
        });
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        restart();
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public Banner setIndicator(Indicator indicator) {
        if (this.indicator != null) removeView(this.indicator.getView());
        this.indicator = indicator;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (16 * getResources().getDisplayMetrics().density));
        lp.gravity = Gravity.BOTTOM;
        addView(indicator.getView(), lp);
        return this;
    }

    public Banner setOrientation(int orientation) {
        pager.setOrientation(orientation);
        return this;
    }

    /** The time one page turn takes; this ViewPager2 turns at its own pace. */
    public Banner setPagerScrollDuration(long duration) {
        // The duration is dropped here, while pager2banner's Banner uses it to set how long the
        // scroll of each page turn takes.
        return this;
    }

    public Banner setRoundCorners(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        return this;
    }

    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        pager.setAdapter(adapter);
        if (indicator != null) indicator.onPageSelected(0, adapter.getItemCount());
        restart();
        return this;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return pager.getAdapter();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item, false);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setOuterPageChangeListener(ViewPager2.OnPageChangeCallback listener) {
        outerListener = listener;
    }

    private void restart() {
        removeCallbacks(turn);
        if (autoPlay) postDelayed(turn, AUTO_TURN_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
