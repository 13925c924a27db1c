package com.mm.android.provider;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.api.service.CloudService;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.messagemodule.provider.AlarmMessageOpener;
import com.mm.android.messagemodule.provider.MessageServer;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.unifiedapimodule.device.IDevice;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceFun;
import com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData;
import com.mm.android.unifiedapimodule.commonApi.IDMSSMain;
import com.mm.android.unifiedapimodule.commonApi.IDMSSPlayCompatible;
import com.mm.android.unifiedapimodule.commonApi.IUser;
import com.mm.android.unifiedapimodule.message.IMessage;
import com.mm.android.usermodule.provider.AccountProvider;
import com.mm.android.usermodule.provider.AccountService;
import com.mm.android.usermodule.provider.UserNavigator;

/**
 * Hands out the app's modules: the providers that the route tables register, found through ARouter
 * by their interface (or, for the account provider, by its path), and the cloud API.
 */
public class AccountConfig {
    private static final AccountConfig INSTANCE = new AccountConfig();

    public static AccountConfig getInstance() {
        return INSTANCE;
    }

    public static IDMSSMain getMainModule() {
        return ARouter.getInstance().navigation(IDMSSMain.class);
    }

    public static IDMSSDeviceFun getDeviceManagerProvider() {
        return ARouter.getInstance().navigation(IDMSSDeviceFun.class);
    }

    public static IDMSSLocalData getFavoriteProvider() {
        return ARouter.getInstance().navigation(IDMSSLocalData.class);
    }

    public static IMessage getMessageProvider() {
        return ARouter.getInstance().navigation(IMessage.class);
    }

    public static IApp getAppProvider() {
        return ARouter.getInstance().navigation(IApp.class);
    }

    public static AccountProvider getAccountProvider() {
        return (AccountProvider) ARouter.getInstance().build("/UserModule/provider/AccountProvider").navigation();
    }

    public static CloudService getCloudApi() {
        return LCSDK_RestApi.getInstance().getCloudService();
    }

    /** The raw resource that lists the alarm-type menu entries (id, image, title). */
    public int getMenuResId() {
        return R.raw.alarm_menu_items;
    }

    /** Whether the alarm-type menu entries carry a selected image as well. */
    public boolean isSelectedImageEnabled() {
        return false;
    }

    /** The cloud session of the account logged in (its token); empty without one. */
    public String getSessionId() {
        String token = getAccountProvider().getToken();
        return token == null ? "" : token;
    }

    /** The folder of the account's cloud storage that holds the records of local devices. */
    public String getRootPath() {
        return "/backup";
    }

    /** Makes sure the local database of the running application is open. */
    public void init() {
        com.mm.db.DBHelper.init(com.mm.android.direct.gdmssphone.MyApplication.getInstance());
    }

    /** Whether a cloud account is signed in (the account provider holds a token). */
    public boolean isEnabled() {
        return !TextUtils.isEmpty(getAccountProvider().getToken());
    }

    // --- the user account pages ---

    private static final AccountService ACCOUNT_SERVICE = new AccountService();

    public static AccountService getAccountService() {
        return ACCOUNT_SERVICE;
    }

    public static IUser getUserModuleProvider() {
        return ARouter.getInstance().navigation(IUser.class);
    }

    public static UserNavigator getNavigator() {
        return new UserNavigator();
    }

    /** The edition: 1 is the one whose users accept the terms themselves (they start unticked). */
    public int getVersionType() {
        return 1;
    }

    // --- the message pages' services: the cloud's message calls, the cloud devices, opening an
    // alarm message, thumbnails and their keys, the purchase pages ---

    public static MessageServer getMessageServer() {
        return new MessageServer();
    }

    @SuppressWarnings("unchecked")
    public static IDevice<UniDeviceInfo> getDeviceModule() {
        return (IDevice<UniDeviceInfo>) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    public static AlarmMessageOpener getAlarmMessageOpener() {
        return new AlarmMessageOpener();
    }

    public static ImageProvider getImageProvider() {
        return new ImageProvider();
    }

    public static DevicePasswordProvider getDevicePasswordProvider() {
        return new DevicePasswordProvider();
    }

    /** The route of the page that sells cloud storage for a channel. */
    public String getCloudStorageBuyPath() {
        return "/CloudStorageModule/activity/BuyCloudStorageActivity";
    }

    /** The route of the page that sells a share plan for a device. */
    public String getSharePlanBuyPath() {
        return "/CloudStorageModule/activity/BuySharePlanActivity";
    }

    // --- the play pages ---

    public static IDMSSPlayCompatible getPlayProvider() {
        return ARouter.getInstance().navigation(IDMSSPlayCompatible.class);
    }

    public static IDMSSCompatible getSettingProvider() {
        return ARouter.getInstance().navigation(IDMSSCompatible.class);
    }

    public static IDMSSCompatible getRouterProvider() {
        return ARouter.getInstance().navigation(IDMSSCompatible.class);
    }

    public static IDMSSCompatible getCommonService() {
        return ARouter.getInstance().navigation(IDMSSCompatible.class);
    }

    /** Opens the video pages of a message in the main frame. */
    public static PageNavigator getPageNavigator() {
        return new PageNavigator();
    }

    /** The application's context. */
    public Context getContext() {
        return MyApplication.getInstance();
    }
}
