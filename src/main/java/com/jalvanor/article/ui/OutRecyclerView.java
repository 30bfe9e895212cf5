/*
 * A RecyclerView whose interception during a finger move follows a flag set by the caller, not
 * RecyclerView's own logic. The down point is kept so each move can be classed by its dominant
 * axis, and a mainly horizontal move clears the flag, which stays cleared until setNeedIntercept
 * is called again.
 */
package com.jalvanor.article.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class OutRecyclerView extends RecyclerView {
    private float downX;
    private float downY;
    private boolean isNeedIntercept = false;
    boolean isStick = false;


    public OutRecyclerView(@NonNull Context context) {
        super(context);
    }

    public OutRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OutRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        float moveX = ev.getX();
        float moveY = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = moveX;
                downY = moveY;
                break;
            case MotionEvent.ACTION_MOVE:
                int direction = getOrientation(moveX - downX, moveY - downY);
                // 108 = 左, 114 = 右
                if (direction == 108 || direction == 114) {
                    setNeedIntercept(false);
                }
                // Each move returns the flag directly, so while it is false the children keep
                // receiving the events.
                return isNeedIntercept;
            case MotionEvent.ACTION_UP:
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    public void setNeedIntercept(boolean needIntercept) {
        isNeedIntercept = needIntercept;
    }

    /**
     * 获取滑动方向
     * 114 = 右, 108 = 左, 98 = 下, 116 = 上
     */
    private int getOrientation(float changedX, float changedY) {
        // Ties count as vertical: a move of (10, 10) takes the else branch and, with positive y,
        // returns 98; no movement at all returns 116.
        if (Math.abs(changedX) > Math.abs(changedY)) {
            return changedX > 0 ? 114 : 108;
        } else {
            return changedY > 0 ? 98 : 116;
        }
    }


}
