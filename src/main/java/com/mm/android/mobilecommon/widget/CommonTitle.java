package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar of a page.
 */
public class CommonTitle extends RelativeLayout {

    /** Hears a click on a title item, by its index (0 is the left item). */
    public interface OnTitleClickListener {
        void onCommonTitleClick(int titleViewIndex);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
