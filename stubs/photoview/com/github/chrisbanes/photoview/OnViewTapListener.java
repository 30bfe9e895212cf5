// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served by any registry): see PhotoView.
package com.github.chrisbanes.photoview;

import android.view.View;

/** Told of a tap on a PhotoView, with the tap's position in the view. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
