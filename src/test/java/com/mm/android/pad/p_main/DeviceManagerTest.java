package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_ALARMBOX_SOUND_INFO;
import com.company.NetSDK.CFG_GATEWAY_CAPS;
import com.company.NetSDK.CFG_TAMPER_PROTECT_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.company.NetSDK.NetDevice;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.base.device.search.DeviceSearcher;
import com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.xvr.GatewayFragment;
import com.mm.android.direct.cctv.devicemanager.DeviceInfo;
import com.mm.android.direct.commonmodule.action.ActionEvent;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.pad.common.CommonSpinnerFragment;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceAlarmBoxConfigPeriodFragment_pad;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceAlarmOutFragment_pad;
import com.mm.android.pad.devicemanager.function.view.LocalDeviceDiskStateFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceFunctionFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceManagerFragment_pad;
import com.mm.android.playpad.preview.camera.PreviewFragment;
import com.mm.android.provider.AccountConfig;
import com.mm.db.AlarmChannel;
import com.mm.db.ChannelDao2;
import com.mm.db.ChannelInfo;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DeviceManagerTest extends MainFrameTestBase {

    @Before
    public void emptyLan() {
        INetSDK.clearDevices();
    }

    /** A device added on this tablet, and the same device on the LAN. */
    static NetDevice localDevice(String name, int type, String ip, int channels) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp(ip);
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("pw-" + name);
        device.setType(type);
        DeviceManager.getInstance().addDevice(device);
        return INetSDK.addDevice(new NetDevice(ip, "admin", "pw-" + name, "SN-" + name, type, channels));
    }

    static void loggedIn(String account) {
        LCSDK_RestApi.getInstance().addAccount(account, "t-" + account);
        AccountConfig.getAccountProvider().setLoginInfo(account, "t-" + account);
    }

    static ListView list(CCTVMainActivity activity, int id) {
        return (ListView) left(activity).getView().findViewById(id);
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Device) list.getAdapter().getItem(i)).getDeviceName());
        }
        return names;
    }

    /** Launches, taps "Device Manager" and waits for the cloud list's refresh. */
    CCTVMainActivity openManager() throws Exception {
        CCTVMainActivity activity = start();
        MainFrameTest.tapMenu(activity, 3);
        assertTrue(left(activity) instanceof DeviceManagerFragment_pad);
        Thread.sleep(100);
        idle();
        return activity;
    }

    /** Taps the device of that name in the list and waits for the menu's start-up answers. */
    static DeviceFunctionFragment_pad tapDevice(CCTVMainActivity activity, int listId, String name) throws Exception {
        ListView list = list(activity, listId);
        int position = names(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        Thread.sleep(100);
        idle();
        return (DeviceFunctionFragment_pad) right(activity);
    }

    static void click(CCTVMainActivity activity, int id) {
        right(activity).getView().findViewById(id).performClick();
    }

    static View entry(CCTVMainActivity activity, int id) {
        return right(activity).getView().findViewById(id);
    }

    /** Waits until the right pane holds a page of that class. */
    static Fragment rightPage(final CCTVMainActivity activity, final Class<?> page) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isInstance(right(activity));
            }
        });
        return right(activity);
    }

    static String waitForToast() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog waitForDialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsLocalAndCloudDevicesAndFiltersByName() throws Exception {
        localDevice("garage", 0, "10.1.0.2", 4);
        localDevice("gate", 1, "10.1.0.3", 1);
        loggedIn("dm-ann");
        LCSDK_RestApi.getInstance().addDevice("dm-ann", "SN-C1", "garden cam", 0, 1);
        LCSDK_RestApi.getInstance().addDevice("dm-ann", "SN-C2", "lent cam", 0, 1, 1, 1, 0);

        CCTVMainActivity activity = openManager();
        ListView local = list(activity, R.id.device_manager_local_list);
        ListView cloud = list(activity, R.id.device_manager_cloud_list);
        assertEquals(Arrays.asList("garage", "gate"), names(local));
        assertEquals(Arrays.asList("garden cam", "lent cam"), names(cloud));
        View shared = cloud.getAdapter().getView(1, null, cloud).findViewById(R.id.device_state_img);
        View own = cloud.getAdapter().getView(0, null, cloud).findViewById(R.id.device_state_img);
        assertEquals(View.VISIBLE, shared.getVisibility());
        assertEquals(View.GONE, own.getVisibility());

        ((EditText) left(activity).getView().findViewById(R.id.device_manager_search)).setText("ga");
        assertEquals(Arrays.asList("garage", "gate"), names(local));
        assertEquals(Arrays.asList("garden cam"), names(cloud));

        tapDevice(activity, R.id.device_manager_local_list, "gate");
        assertTrue(local.getAdapter().getView(1, null, local).findViewById(R.id.root).isSelected());
        assertFalse(local.getAdapter().getView(0, null, local).findViewById(R.id.root).isSelected());
    }

    @Test
    public void aRefusedTokenLeavesTheCloudListSilently() throws Exception {
        LCSDK_RestApi.getInstance().addAccount("dm-bob", "t-bob");
        LCSDK_RestApi.getInstance().addDevice("dm-bob", "SN-B1", "bob cam", 0, 1);
        AccountConfig.getAccountProvider().setLoginInfo("dm-bob", "stale");

        CCTVMainActivity activity = openManager();
        assertEquals(0, list(activity, R.id.device_manager_cloud_list).getAdapter().getCount());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void searcherFindsTheLanDevicesOnceAndStops() {
        INetSDK.addDevice(new NetDevice("10.1.0.9", "admin", "x", "SN-LAN1", 0, 1));
        NetDevice box = INetSDK.addDevice(new NetDevice(null, "admin", "x", "SN-LAN2", 2, 0));
        final List<List<DeviceInfo>> results = new ArrayList<List<DeviceInfo>>();
        final List<Integer> codes = new ArrayList<Integer>();
        DeviceSearcher searcher = new DeviceSearcher();
        searcher.setCallback(new DeviceSearcher.DeviceSearchCallback() {
            @Override
            public void onSearchResult(int result, ArrayList<DeviceInfo> deviceList) {
                codes.add(result);
                results.add(new ArrayList<DeviceInfo>(deviceList));
            }
        });
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));

        assertEquals(Arrays.asList(0), codes);
        List<DeviceInfo> found = results.get(0);
        assertEquals(2, found.size());
        for (DeviceInfo info : found) {
            if ("SN-LAN1".equals(info.getSn())) {
                assertEquals("SN-LAN1", info.getName());
                assertEquals("10.1.0.9", info.getIp());
            } else {
                assertEquals("SN-LAN2", info.getSn());
                assertNull(info.getIp());
            }
        }

        INetSDK.clearDevices();
        DeviceSearcher nothing = new DeviceSearcher();
        nothing.setCallback(new DeviceSearcher.DeviceSearchCallback() {
            @Override
            public void onSearchResult(int result, ArrayList<DeviceInfo> deviceList) {
                codes.add(result);
            }
        });
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertEquals(Arrays.asList(0, -1), codes);
    }
}
