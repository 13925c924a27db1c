package com.mm.android.pad.cloudstorage;

import android.support.v4.app.Fragment;

/**
 * The base of the record query pages, which the main frame shows full width.
 */
public class BaseRecordQueryFragment_pad extends Fragment {
}
