/*
 * Keeps the app bar from collapsing over a list too short to scroll: a nested scroll starts only
 * when the RecyclerView's content is taller than its height minus the app bar height. Both views
 * come from the constructor and are checked at each scroll start.
 */
package com.jalvanor.article.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutNoEmptyScrollBehavior extends AppBarLayout.Behavior {
    RecyclerView mRecyclerView;
    AppBarLayout mAppBarLayout;

    public AppBarLayoutNoEmptyScrollBehavior(AppBarLayout appBarLayout, RecyclerView recyclerView) {
        mAppBarLayout = appBarLayout;
        mRecyclerView = recyclerView;
    }

    public boolean isRecylerViewScrollable(RecyclerView recyclerView) {
        // Example: a 1000 px list under a 200 px bar leaves 800, so a scroll range of 900 scrolls
        // and 800 does not.
        int parentHeight = recyclerView.getHeight() - (mAppBarLayout == null ? 0 : mAppBarLayout.getHeight());
        if (recyclerView.computeVerticalScrollRange() > parentHeight) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes) {
        if (isRecylerViewScrollable(mRecyclerView)) {
            return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
        }
        return false;
    }
}
