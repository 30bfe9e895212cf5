/*
 * An app bar behavior whose dragging can be switched off: while the flag is false, any touch
 * starting with a press is refused before the parent behavior sees it, so no drag begins on the
 * bar.
 */
package com.jalvanor.article.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class MyBehavior extends AppBarLayout.Behavior {
    /**
     * Starts false, so both constructors give a behavior that blocks drags until setCanMove(true)
     * is called.
     */
    private boolean canMove = false;

    public MyBehavior() {
    }

    public MyBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (!canMove && ev.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return super.onTouchEvent(parent, child, ev);
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public boolean isCanMove() {
        return canMove;
    }
}
