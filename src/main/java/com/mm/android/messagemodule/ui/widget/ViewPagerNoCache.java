/*
 * Shows one page at a time from a PagerAdapter, destroying the previous item before making the
 * next inside a start and finish update pair. Horizontal flings caught in onInterceptTouchEvent
 * move one position, kept within the adapter's count.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A pager that keeps only the page it shows: a new page is made each time, the one before it is
 * dropped. Where scrolling is enabled, a horizontal fling goes to the next or previous page.
 */
public class ViewPagerNoCache extends FrameLayout {
    private PagerAdapter adapter;
    private Object current;
    /**
     * -1 until the first setCurrentPage; current is null then, so nothing is destroyed.
     */
    private int currentPosition = -1;
    private boolean scrollEnabled = true;
    private final GestureDetector detector;

    public ViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A negative X velocity is a leftward fling and moves forward: from position 0
                // with three pages, left gives 1 and right gives -1, which the bounds check
                // rejects.
                int next = currentPosition + (velocityX < 0 ? 1 : -1);
                if (Math.abs(velocityX) > Math.abs(velocityY) && adapter != null && next >= 0 && next < adapter.getCount()) {
                    setCurrentPage(next, true);
                    return true;
                }
                return false;
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setCurrentPage(int position, boolean smoothScroll) {
        if (adapter == null) {
            return;
        }
        // Follows the PagerAdapter update order: start, remove the old item, add the new one, mark
        // it primary, finish.
        adapter.startUpdate(this);
        if (current != null) {
            adapter.destroyItem(this, currentPosition, current);
        }
        current = adapter.instantiateItem(this, position);
        currentPosition = position;
        adapter.setPrimaryItem(this, position, current);
        adapter.finishUpdate(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the gesture from the children when the detector reports it handled, such as an
        // accepted fling; with scrolling disabled, children get every touch.
        return scrollEnabled && detector.onTouchEvent(ev);
    }
}
