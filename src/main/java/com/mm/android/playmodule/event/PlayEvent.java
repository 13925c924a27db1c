package com.mm.android.playmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * An event of the play pages: the control views post it, the page shown hears it. An int travels
 * under "integer_param", a flag under "bool_param".
 */
public class PlayEvent extends BaseEvent {
    public static final String TITLE_RIGHT_VISIBLE = "play_title_right_visible";
    public static final String EVENT_DISPATCH = "play_event_dispatch";
    public static final String EVENT_REFRESH = "play_event_refresh";
    public static final String EVENT_STOP_ALL = "play_event_stop_all";
    public static final String EVENT_CHANNEL_SELECTED = "play_event_channel_selected";
    public static final String EVENT_SHOW_RUDDER = "play_event_show_rudder";
    public static final String EVENT_HIDE_CHILD_VIEW = "play_event_hide_child_view";
    public static final String EVENT_RESET_PREVIEW = "play_event_reset_preview";
    public static final String EVENT_SHOW_CHILD_VIEW = "play_event_show_child_view";
    public static final String EVENT_SHOW_CONFIG = "play_event_show_config";
    public static final String EVENT_SHOW_RAIN_BRUSH = "play_event_show_rain_brush";
    public static final String EVENT_SHOW_PIR = "play_event_show_pir";
    public static final String EVENT_DEVICE_DETAIL = "play_event_device_detail";

    public PlayEvent(String code) {
        super(code, new Bundle());
    }

    /** An event with an int under "integer_param". */
    public static PlayEvent withInt(String code, int value) {
        PlayEvent event = new PlayEvent(code);
        event.getBundle().putInt("integer_param", value);
        return event;
    }
}
