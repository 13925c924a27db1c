/*
 * A text view used as a count badge that shows and hides itself and places itself by setting its
 * gravity inside a FrameLayout parent.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count badge shown over a corner of a picture. Positions: 1 top left, 2 top right, 3 bottom
 * left, 4 bottom right, 5 centre.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBadgePosition(int position) {
        // Only a FrameLayout parent's params carry gravity; under any other parent the call does
        // nothing.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            // Index 0 repeats top left so that positions 1 to 5 index the array directly. Zero,
            // negatives and anything above 5 fall back to top left; for example, 7 gives index 0.
            int[] gravities = {Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.END,
                    Gravity.BOTTOM | Gravity.START, Gravity.BOTTOM | Gravity.END, Gravity.CENTER};
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravities[position >= 0 && position < gravities.length ? position : 0];
            requestLayout();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
