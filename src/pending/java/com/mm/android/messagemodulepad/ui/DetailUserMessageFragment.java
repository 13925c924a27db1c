package com.mm.android.messagemodulepad.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * PLACEHOLDER until the first-commit page of this name compiles; its issue deletes this file.
 */
public class DetailUserMessageFragment extends Fragment {

    public static DetailUserMessageFragment newInstance(Bundle param) {
        DetailUserMessageFragment fragment = new DetailUserMessageFragment();
        fragment.setArguments(param);
        return fragment;
    }
}
