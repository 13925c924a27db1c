package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of a page: a left and a right button and a title between them. A tap on a button
 * goes to the listener by its index: 0 the left one, 2 the right one.
 */
public class CommonTitle extends RelativeLayout {
    private final ImageView left;
    private final ImageView right;
    private final TextView title;
    private OnTitleClickListener listener;

    /** Hears a click on a title item, by its index (0 is the left item). */
    public interface OnTitleClickListener {
        void onCommonTitleClick(int titleViewIndex);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        left = new ImageView(context);
        right = new ImageView(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFFFFFFFF);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(left, lp);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(right, lp);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommonTitleClick(0);
                }
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommonTitleClick(2);
                }
            }
        });
    }

    /** Sets the left and right icons (0: no button) and the title text. */
    public void init(int leftIcon, int rightIcon, int titleText) {
        setIconLeft(leftIcon);
        right.setImageResource(rightIcon);
        right.setVisibility(rightIcon == 0 ? GONE : VISIBLE);
        title.setText(titleText);
    }

    public void setIconLeft(int icon) {
        left.setImageResource(icon);
        left.setVisibility(icon == 0 ? GONE : VISIBLE);
    }

    public void setVisibleRight(int visibility) {
        right.setVisibility(visibility);
    }

    public void setTitleTextCenter(String text) {
        title.setText(text);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }
}
