package com.mm.android.base.devicemain.presenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.base.devicemain.MainNativationHelper.FunctionMode;
import com.mm.android.base.devicemain.contract.MainContract;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.model.MenuItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the function menu of the main frame, in the order the user saved, and turns menu taps and
 * launch intents into function switches.
 */
public class MainPresenter implements IBasePresenter {
    private static final String PREFS_NAME = "main_menu";
    private static final String KEY_ORDER = "menu_order";

    private final MainContract.MainView view;
    private final List<MenuItem> menuItems = new ArrayList<MenuItem>();

    public MainPresenter(MainContract.MainView view) {
        this.view = view;
        reloadMenu();
    }

    /**
     * Rebuilds the menu: the saved order first, then the functions not saved yet. Cloud storage is
     * listed only where the OEM setting offers it.
     */
    public void reloadMenu() {
        List<MenuItem> all = new ArrayList<MenuItem>(Arrays.asList(
                new MenuItem(FunctionMode.preivew, R.string.fun_preview),
                new MenuItem(FunctionMode.playback, R.string.fun_playback),
                new MenuItem(FunctionMode.cloud, R.string.fun_cloud_storage),
                new MenuItem(FunctionMode.devicemanager, R.string.fun_device),
                new MenuItem(FunctionMode.message, R.string.fun_message_center),
                new MenuItem(FunctionMode.door, R.string.fun_door),
                new MenuItem(FunctionMode.alarmbox, R.string.fun_alarm_box),
                new MenuItem(FunctionMode.localfile, R.string.fun_local_file),
                new MenuItem(FunctionMode.favorite, R.string.fun_favorite),
                new MenuItem(FunctionMode.settings, R.string.fun_setting)));
        if (!OEMMoudle.instance().isNeedCloudStorage()) {
            all.remove(new MenuItem(FunctionMode.cloud, 0));
        }
        menuItems.clear();
        String saved = getPreferences().getString(KEY_ORDER, "");
        for (String name : TextUtils.split(saved, ",")) {
            for (MenuItem item : all) {
                if (item.getMode().name().equals(name)) {
                    menuItems.add(item);
                }
            }
        }
        all.removeAll(menuItems);
        menuItems.addAll(all);
        view.showMenuList(menuItems);
    }

    /**
     * Opens the function that the launch intent names under "seria_param", with the intent's extras.
     */
    public void handleIntent(Intent intent) {
        if (intent != null && intent.getSerializableExtra("seria_param") instanceof FunctionMode) {
            view.switchFunction((FunctionMode) intent.getSerializableExtra("seria_param"), intent.getExtras());
        }
    }

    public void onMenuItemClick(int position) {
        if (position >= 0 && position < menuItems.size()) {
            view.switchFunction(menuItems.get(position).getMode(), null);
        }
    }

    /** The menu position of a function, or -1 where the menu does not list it. */
    public int getMenuPosition(FunctionMode mode) {
        return menuItems.indexOf(new MenuItem(mode, 0));
    }

    /** The menu index of the entry shown at a layout position, or -1 past the end. */
    public int getMenuIndex(int layoutPosition) {
        return layoutPosition < menuItems.size() ? layoutPosition : -1;
    }

    public void moveMenuItem(int from, int to) {
        menuItems.add(to, menuItems.remove(from));
    }

    public void saveMenuOrder() {
        List<String> names = new ArrayList<String>();
        for (MenuItem item : menuItems) {
            names.add(item.getMode().name());
        }
        getPreferences().edit().putString(KEY_ORDER, TextUtils.join(",", names)).apply();
    }

    private SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, 0);
    }
}
