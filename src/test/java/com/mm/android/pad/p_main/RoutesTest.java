/*
 * Checks the app's ARouter setup under Robolectric. It covers three things: a page path that
 * starts the main activity, each service interface resolving to its provider class, and a provider
 * found by its path.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddbase.provider.DeviceAddProvider;
import com.mm.android.direct.cloud.provider.AppProvider;
import com.mm.android.direct.cloud.provider.CloudAccountCustomProvider;
import com.mm.android.direct.cloud.provider.DecodeProvider;
import com.mm.android.direct.cloud.provider.P2PProvider;
import com.mm.android.direct.cloud.provider.RecordProvider;
import com.mm.android.direct.cloud.provider.UserProvider;
import com.mm.android.devicemodule.devicebase.provider.DeviceFunProvider;
import com.mm.android.devicemodule.devicemanager_pad.DeviceCompatibleProvider;
import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.pad.MainCompatibleProvider;
import com.mm.android.playpad.PlayCompatibleProvider;
import com.mm.android.provider.LocalDataProvider;
import com.mm.android.provider.MainProvider;
import com.mm.android.unifiedapimodule.channel.IChannelCache;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceCompatible;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceFun;
import com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData;
import com.mm.android.unifiedapimodule.commonApi.IDMSSMain;
import com.mm.android.unifiedapimodule.commonApi.IDMSSPlayCompatible;
import com.mm.android.unifiedapimodule.commonApi.IDecode;
import com.mm.android.unifiedapimodule.commonApi.IP2p;
import com.mm.android.unifiedapimodule.commonApi.IUser;
import com.mm.android.unifiedapimodule.device.IDevice;
import com.mm.android.unifiedapimodule.message.IMessage;
import com.mm.android.unifiedapimodule.record.IRecord;
import com.mm.android.unifiedapimodule.user.IAccountCustom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest extends MainFrameTestBase {

    @Test
    public void mainActivityRouteStartsTheMainFrameThroughTheInterceptor() throws Exception {
        // ARouter keeps the first application of the test run; the current one is named here
        ARouter.getInstance().build("/MainModule/activity/ MainActivity").navigation(RuntimeEnvironment.getApplication());
        // One-element holder, so the lambda can keep the intent it finds.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the poll stores it on the same
        // call that finds it.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(CCTVMainActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void providersAreFoundByTheirInterfaceKeys() {
        // Pairs of service interface and the provider class expected for it.
        Object[][] expected = {
                {IApp.class, AppProvider.class}, {IUser.class, UserProvider.class}, {IDecode.class, DecodeProvider.class},
                {IAccountCustom.class, CloudAccountCustomProvider.class}, {IP2p.class, P2PProvider.class},
                {IRecord.class, RecordProvider.class}, {IDMSSCompatible.class, MainCompatibleProvider.class},
                {IDMSSLocalData.class, LocalDataProvider.class}, {IDMSSMain.class, MainProvider.class},
                {IDMSSDeviceCompatible.class, DeviceCompatibleProvider.class}, {IDMSSDeviceFun.class, DeviceFunProvider.class},
                {IMessage.class, MessageProvider.class}, {IDMSSPlayCompatible.class, PlayCompatibleProvider.class}};
        for (Object[] pair : expected) {
            Object provider = ARouter.getInstance().navigation((Class<?>) pair[0]);
            // Compares exact classes, so a subclass of the expected provider fails.
            assertEquals(pair[1], provider.getClass());
        }
        // these two keys carry type arguments, which a Class lookup cannot name
        assertNull(ARouter.getInstance().navigation(IChannelCache.class));
        assertNull(ARouter.getInstance().navigation(IDevice.class));
    }

    @Test
    public void deviceAddProviderIsFoundByItsPath() {
        // Looked up by path rather than by interface, and checked only by type.
        assertTrue(ARouter.getInstance().build("/deviceaddmodule/provider/DeviceAddProvider").navigation() instanceof DeviceAddProvider);
    }
}
