/*
 * A text view that shows the current page and the total as "current/total", e.g. setPages(5, 2,
 * ...) shows "2/5". Its background can be set from a resource.
 */
package com.mm.android.playmodule.views.pageTips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows which page of windows is on screen: "page/pages".
 */
public class PageTips extends TextView {

    public PageTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setPages(int total, int current, boolean port) {
        setText(current + "/" + total);
    }
}
