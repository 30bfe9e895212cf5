// Stand-in for per.wsj.library.AndRatingBar (not served by any registry): a plain RatingBar.
package per.wsj.library;

import android.content.Context;
import android.util.AttributeSet;

public class AndRatingBar extends android.widget.RatingBar {

    public AndRatingBar(Context context) {
        super(context);
    }

    public AndRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
