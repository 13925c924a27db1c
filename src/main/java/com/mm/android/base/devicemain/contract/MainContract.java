/*
 * The contract between the main-frame presenter and its page: the page lists the function menu and
 * switches to a requested function.
 */
package com.mm.android.base.devicemain.contract;

import android.os.Bundle;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.gdmssphone.model.MenuItem;

import java.util.List;

public interface MainContract {

    interface MainView {
        void showMenuList(List<MenuItem> list);

        void switchFunction(MainNativationHelper.FunctionMode mode, Bundle bundle);
    }
}
