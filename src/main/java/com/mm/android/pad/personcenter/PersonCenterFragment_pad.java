package com.mm.android.pad.personcenter;

import android.support.v4.app.Fragment;

/**
 * The person centre, the page of the settings function and of the head image.
 */
public class PersonCenterFragment_pad extends Fragment {
}
