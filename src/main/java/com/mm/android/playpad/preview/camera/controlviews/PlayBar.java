/*
 * Base of the preview's button bars: subclasses add buttons in their constructors, and each button
 * is appended in call order with the same styling. A button runs its action on click. Event
 * buttons post a new PlayEvent on every click, and other actions usually call presenter.
 */
package com.mm.android.playpad.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;

/**
 * A bar of text buttons of the preview page; its buttons act on the presenter or post a PlayEvent.
 */
public class PlayBar extends LinearLayout {
    /**
     * Set after construction. The actions read it at click time, not when the button is added, so
     * setting it later works as long as it comes before the first tap.
     */
    protected PreviewPresenter presenter;

    public PlayBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
    }

    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
    }

    protected TextView addButton(int text, final Runnable action) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(16, 8, 16, 8);
        button.setTextColor(0xFFFFFFFF);
        button.setBackgroundResource(R.drawable.play_button_bg);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        // Wraps the text's width and fills the bar's height.
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }

    /** A button that posts the PlayEvent, with an int when value is not 0. */
    protected TextView addEventButton(int text, final String event, final int value) {
        // A value of 0 cannot be sent as an int: it posts the plain event. Example: (…, 4) posts
        // withInt(event, 4), while (…, 0) posts new PlayEvent(event).
        return addButton(text, new Runnable() {
            @Override
            public void run() {
                (value == 0 ? new PlayEvent(event) : PlayEvent.withInt(event, value)).post();
            }
        });
    }
}
