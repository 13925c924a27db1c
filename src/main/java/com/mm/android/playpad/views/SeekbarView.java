/*
 * Builds a translucent strip holding a title and a 320-pixel-wide seek bar. The page reaches the
 * bar through getSeekBar and places the strip with getViewParams at the bottom centre.
 */
package com.mm.android.playpad.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.direct.gdmsspadLite.R;

/**
 * A titled seek bar over the windows (the rain brush speed). Its tag tells the page whether it is
 * shown.
 */
public class SeekbarView extends LinearLayout {

    public enum SeekbarMode {
        custom_rain
    }

    private final TextView title;
    private final SeekBar seekBar;

    public SeekbarView(Context context) {
        super(context);
        // false marks the strip as not shown until the page updates the tag.
        setTag(false);
        setBackgroundColor(0xCC263238);
        title = new TextView(context);
        seekBar = new SeekBar(context);
        addView(title);
        addView(seekBar, new LayoutParams(320, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Whatever mode is passed, sets the rain-speed title and a range of 0 to 10.
     */
    public void setSeekBarMode(SeekbarMode mode) {
        title.setText(R.string.play_rain_speed);
        seekBar.setMax(10);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public RelativeLayout.LayoutParams getViewParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }
}
