/*
 * A RecyclerView that decides with its parent which of them handles a drag. On down it forbids the
 * parent from intercepting. On each move it compares the offset from the down point on both axes
 * and lets the parent intercept only when this view can no longer scroll along the dominant axis
 * in the drag's direction. Up or cancel gives interception back to the parent.
 */
package com.jalvanor.article.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewAtViewPager2 extends RecyclerView {

    private int startX;
    private int startY;

    public RecyclerViewAtViewPager2(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewAtViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewAtViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();//保存手指落下时的x坐标
                startY = (int) ev.getY();//保存手指落下时的y坐标
                getParent().requestDisallowInterceptTouchEvent(true);//禁止父布局拦截事件
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) ev.getX();//手指最新的x坐标
                int endY = (int) ev.getY();//手指最新的y坐标
                if (Math.abs(endX - startX) > Math.abs(endY - startY)) {//左右滑动时，左右滑即canScrollHorizontally返回true时需要拦截事件
                    // startX - endX sets the scroll direction: a finger moving left gives a
                    // positive value, which asks whether the content can still scroll toward its
                    // end.
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(startX - endX));
                } else {//上下滑动时，上下滑即canScrollVertically返回true时需要拦截事件
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(startY - endY));
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
