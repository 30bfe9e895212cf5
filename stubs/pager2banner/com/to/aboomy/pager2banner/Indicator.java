// Stand-in for pager2banner (com.to.aboomy:pager2banner, not served): see Banner.
package com.to.aboomy.pager2banner;

import android.view.View;

/** Shows which page of the banner is in front. */
public interface Indicator {
    View getView();

    void onPageSelected(int position, int count);
}
