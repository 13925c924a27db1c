package com.mm.android.provider;

import com.mm.android.devicemodule.devicebase.provider.DeviceFunProvider;
import com.mm.android.direct.cloud.provider.AppProvider;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceFun;
import com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData;
import com.mm.android.unifiedapimodule.commonApi.IDMSSMain;
import com.mm.android.unifiedapimodule.message.IMessage;
import com.mm.android.usermodule.provider.AccountProvider;

/**
 * Hands out the app's modules (providers) and its menu settings.
 */
public class AccountConfig {
    private static final AccountConfig INSTANCE = new AccountConfig();
    private static final IDMSSMain MAIN_MODULE = new MainProvider();
    private static final IDMSSDeviceFun DEVICE_MANAGER_PROVIDER = new DeviceFunProvider();
    private static final IDMSSLocalData FAVORITE_PROVIDER = new LocalDataProvider();
    private static final IMessage MESSAGE_PROVIDER = new MessageProvider();
    private static final IApp APP_PROVIDER = new AppProvider();
    private static final AccountProvider ACCOUNT_PROVIDER = new AccountProvider();

    public static AccountConfig getInstance() {
        return INSTANCE;
    }

    public static IDMSSMain getMainModule() {
        return MAIN_MODULE;
    }

    public static IDMSSDeviceFun getDeviceManagerProvider() {
        return DEVICE_MANAGER_PROVIDER;
    }

    public static IDMSSLocalData getFavoriteProvider() {
        return FAVORITE_PROVIDER;
    }

    public static IMessage getMessageProvider() {
        return MESSAGE_PROVIDER;
    }

    public static IApp getAppProvider() {
        return APP_PROVIDER;
    }

    public static AccountProvider getAccountProvider() {
        return ACCOUNT_PROVIDER;
    }

    /** The raw resource that lists the alarm-type menu entries (id, image, title). */
    public int getMenuResId() {
        return R.raw.alarm_menu_items;
    }

    /** Whether the alarm-type menu entries carry a selected image as well. */
    public boolean isSelectedImageEnabled() {
        return false;
    }
}
