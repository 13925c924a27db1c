/*
 * A bar of five event buttons in a fixed order; each tap posts its event, and only the first
 * carries an int (4). reset clears the selected state of every child.
 */
package com.mm.android.playpad.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.playmodule.event.PlayEvent;

/**
 * The configuration bar: colour panel, rain brush, PIR, the device's details, back.
 */
public class PlayBottomConfigView extends PlayBar {

    public PlayBottomConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEventButton(R.string.play_color, PlayEvent.EVENT_SHOW_CHILD_VIEW, 4);
        addEventButton(R.string.play_rain_brush, PlayEvent.EVENT_SHOW_RAIN_BRUSH, 0);
        addEventButton(R.string.play_pir, PlayEvent.EVENT_SHOW_PIR, 0);
        addEventButton(R.string.play_device_detail, PlayEvent.EVENT_DEVICE_DETAIL, 0);
        // Back posts the same reset event as the other bars' back buttons.
        addEventButton(R.string.play_back, PlayEvent.EVENT_RESET_PREVIEW, 0);
    }

    /** No button stays selected. */
    public void reset() {
        // Walks every child, so buttons added later are reset too.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }
}
