package com.mm.android.pad.favorite;

import android.support.v4.app.Fragment;

/**
 * The list of favourite groups.
 */
public class FavoriteGroupFragment_pad extends Fragment {
}
