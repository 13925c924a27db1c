/*
 * Declares an interface that only extends BaseProvider and adds no methods.
 */
package com.mm.android.ui.home;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface MarkerView extends BaseProvider {
}
