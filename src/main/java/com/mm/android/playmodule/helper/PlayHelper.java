package com.mm.android.playmodule.helper;

public class PlayHelper {

    /** Where the data of a play request comes from ("data_form_param"). */
    public enum PlayDeviceType {
        preview_nav, common, alarmbox, common_push, alarmbox_push
    }

    /** What a tap on the selected window does: the common one selects, ptz steers the camera. */
    public enum WindowMode {
        common, ptz
    }

    /** How the page is turned: port(rait) or land(scape). */
    public enum ScreenMode {
        port, land
    }
}
