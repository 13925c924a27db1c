package com.mm.android.mobilecommon.widget;

/**
 * The common title bar of the pages; a page hears its button taps through OnTitleClickListener.
 */
public class CommonTitle {
    public interface OnTitleClickListener {
        void onCommonTitleClick(int id);
    }
}
