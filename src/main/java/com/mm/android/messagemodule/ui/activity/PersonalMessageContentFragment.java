package com.mm.android.messagemodule.ui.activity;

import android.support.v4.app.Fragment;

/**
 * The list of the account's personal messages; a message it opens travels under KEY_MESSAGE_INFO.
 */
public class PersonalMessageContentFragment extends Fragment {
    public static final String KEY_MESSAGE_INFO = "MESSAGE_INFO";
}
