package com.mm.android.playmodule.helper;

public class PlayHelper {

    /** Where the data of a play request comes from ("data_form_param"). */
    public enum PlayDeviceType {
        preview_nav
    }
}
