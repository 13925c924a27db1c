/*
 * Switches the pad add-device and device-init screens inside one container,
 * R.id.add_device_framelayout: each method builds a new fragment, may set a caller's Bundle as its
 * arguments, and pushes it through a fragment transaction. Every step is added to the back stack,
 * so the back button retraces the flow one screen at a time. Some steps record a named back stack
 * entry, and popToPreviousStep pops back to one of two of those names, picking it from the serial
 * number held by the ApInitState singleton. All commits use commitAllowingStateLoss, so a call
 * made after the host's state is saved still goes through, but that step may not survive a
 * restore.
 */
package com.mm.android.pad.devicemanager.common.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.direct.cctv.devicemanager.DeviceInfo;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitAPStep1GuideFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitAPStep2SetWifiFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitAlreadyFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitCaptureFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitDeviceCloudUpdateFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitEditFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitModuleSelectFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitTypeSelectFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitWifiConfigFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitWifiConfirmInfoFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.deviceinit.view.InitWifiStartConfigFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.smartconfig.view.SmartConfigEditFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.smartconfig.view.SmartConifgCaptureFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.smartconfig.view.Step11Fragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.smartconfig.view.Step1Fragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.smartconfig.view.Step2Fragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.smartconfig.view.Step3Fragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.softap.view.SoftAPStep1GuideFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.softap.view.SoftAPStep2SetWifiFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.softap.view.SoftAPStep3EditInfoFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.softap.view.SoftAPStep4WifiConfigFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.softap.view.SoftAPStep5ShowWifiListFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.softap.view.SoftAPStep6EditSSIDFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.softap.view.SoftAPStep7ConfirmNetFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.state.ApInitState;
import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceAddTypeFragemnt_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceModuleSelectFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceOnlineListFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceOnlineTypeFragment_pad;

import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so the state these calls share lives in the
 * FragmentManager's back stack and in ApInitState.
 */
public class AddDeviceNavigator {
    // Alarm, cctv and door modules go back to the type selection, all others to the module selection.
    public static void popToPreviousStep(Fragment fragment) {
        // Each comparison uses the literal as the receiver, so a null serial number goes to the
        // module-selection branch instead of throwing.
        String value = ApInitState.getInstance().getSerialNumber();
        if("alarm".equals(value) || "cctv".equals(value) || "door".equals(value)) {
            // Flag 0 is non-inclusive: it pops every entry above the most recent one named
            // add_device_type_select_flag and leaves that entry showing. If no entry has that
            // name, nothing is popped. The pop is queued, not run before this method returns.
            fragment.getFragmentManager().popBackStack("add_device_type_select_flag", 0);
            return;
        }

        // For example, a serial number of "nvr" matches none of the three literals and lands here,
        // returning to the entry that showAddDeviceModuleSelect recorded.
        fragment.getFragmentManager().popBackStack("add_device_module_select_flag", 0);
    }

    /**
     * Records the name add_device_module_select_flag, which is the fallback target of
     * popToPreviousStep.
     */
    public static void showAddDeviceModuleSelect(FragmentManager manager) {
        Fragment target = AddDeviceModuleSelectFragment_pad.newInstance();
        FragmentTransaction transaction = manager.beginTransaction();
        // Uses add, not replace, so any fragment already in the container stays attached beneath
        // the new one.
        transaction.add(R.id.add_device_framelayout, target);
        transaction.addToBackStack("add_device_module_select_flag");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Starts the type-selection step afresh on the given manager, dropping all earlier steps.
     */
    public static void showAddDeviceType(FragmentManager manager, String type) {
        Fragment target = AddDeviceAddTypeFragemnt_pad.newInstance(type);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.add_device_framelayout, target);
        // Flag 1 is the inclusive flag, and with a null name it pops the whole back stack. The pop
        // is queued before this transaction is committed, so it runs first and the type fragment
        // ends up as the only entry, named add_device_type_select_flag.
        manager.popBackStack(null, 1);
        transaction.addToBackStack("add_device_type_select_flag");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Unlike showAddDeviceType, this keeps the existing back stack and swaps out the container's
     * fragments, so back from the type screen brings back the screen that called it.
     */
    public static void replaceWithAddDeviceType(Fragment fragment, String type) {
        Fragment target = AddDeviceAddTypeFragemnt_pad.newInstance(type);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        // Uses the same name as showAddDeviceType. A pop by name stops at the most recent matching
        // entry, so popToPreviousStep returns to whichever of the two was pushed last.
        transaction.addToBackStack("add_device_type_select_flag");
        transaction.commitAllowingStateLoss();
    }

    public static void showOnlineDeviceList(Fragment fragment, ArrayList<DeviceInfo> devices) {
        Fragment target = AddDeviceOnlineListFragment_pad.newInstance(devices);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        // Unnamed entry: back returns to the previous screen, but no popBackStack call by name can
        // stop here.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showOnlineDeviceType(Fragment fragment, DeviceInfo info) {
        Fragment target = AddDeviceOnlineTypeFragment_pad.newInstance(info);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSmartConfigCapture(Fragment fragment, String type) {
        Fragment target = SmartConifgCaptureFragment_pad.newInstance(type);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        // Like the other unnamed steps, this one is skipped over when popToPreviousStep pops to a
        // named entry below it.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Takes a FragmentManager rather than a Fragment, so it works with any manager the caller
     * holds, not only a step fragment's. It records init_device_module_select_flag.
     */
    public static void showInitModuleSelect(FragmentManager manager) {
        InitModuleSelectFragment_pad target = new InitModuleSelectFragment_pad();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack("init_device_module_select_flag");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Both flags go to InitTypeSelectFragment_pad.newInstance unchanged; this class never reads
     * them.
     */
    public static void showInitTypeSelect(Fragment fragment, boolean firstFlag, boolean secondFlag) {
        Fragment target = InitTypeSelectFragment_pad.newInstance(firstFlag, secondFlag);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack("init_device_type_select_flag");
        transaction.commitAllowingStateLoss();
    }

    public static void showInitCapture(Fragment fragment, boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag) {
        Fragment target = InitCaptureFragment_pad.newInstance(firstFlag, secondFlag, thirdFlag, fourthFlag);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The device's network info and the four flags go to InitFragment_pad in this order. Since the
     * flags share one type, the compiler would not catch two of them being swapped.
     */
    public static void showInitDevice(Fragment fragment, DEVICE_NET_INFO_EX deviceNetInfo, boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag) {
        Fragment target = InitFragment_pad.newInstance(deviceNetInfo, firstFlag, secondFlag, thirdFlag, fourthFlag);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showInitWifiConfig(Fragment fragment, String value, boolean firstFlag, boolean secondFlag) {
        Fragment target = InitWifiConfigFragment_pad.newInstance(value, firstFlag, secondFlag);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The caller's Bundle becomes the fragment's arguments. It is set before the commit because
     * Fragment.setArguments throws once the fragment is added and its state saved.
     */
    public static void showInitEdit(Fragment fragment, Bundle arguments) {
        Fragment target = InitEditFragment_pad.newInstance();
        // If newInstance() already set arguments, this call replaces that Bundle rather than
        // merging into it.
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        // The name lets popBackStack return to this screen by name; no method in this class pops
        // to it.
        transaction.addToBackStack("init_device_edit_flag");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same pattern as showInitEdit, but the entry is unnamed.
     */
    public static void showInitAPStep1Guide(Fragment fragment, Bundle arguments) {
        Fragment target = InitAPStep1GuideFragment_pad.newInstance();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showInitAPStep2SetWifi(Fragment fragment, Bundle arguments) {
        Fragment target = InitAPStep2SetWifiFragment_pad.newInstance();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showInitAlready(Fragment fragment, Bundle arguments) {
        // Built with the constructor rather than a factory, so the Bundle set below is its only
        // source of arguments.
        Fragment target = new InitAlreadyFragment_pad();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSmartConfigEdit(Fragment fragment, Bundle arguments) {
        Fragment target = SmartConfigEditFragment_pad.newInstance();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        // Named add_device_smartconfig_edit_flag; this is the only named step in the smart-config
        // group.
        transaction.addToBackStack("add_device_smartconfig_edit_flag");
        transaction.commitAllowingStateLoss();
    }

    public static void showSmartConfigStep1(Fragment fragment, Bundle arguments) {
        // The smart-config step screens are built with their constructors, so the given Bundle is
        // the only argument source for each of them.
        Fragment target = new Step1Fragment_pad();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSmartConfigStep11(Fragment fragment, Bundle arguments) {
        Fragment target = new Step11Fragment_pad();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSmartConfigStep2(Fragment fragment, Bundle arguments) {
        Fragment target = new Step2Fragment_pad();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSmartConfigStep3(Fragment fragment, Bundle arguments) {
        Fragment target = new Step3Fragment_pad();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Three strings and three flags go to InitDeviceCloudUpdateFragment_pad in this order.
     * Swapping two arguments of the same type here would compile without error.
     */
    public static void showInitDeviceCloudUpdate(Fragment fragment, String firstValue, String secondValue, String thirdValue, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        Fragment target = InitDeviceCloudUpdateFragment_pad.newInstance(firstValue, secondValue, thirdValue, firstFlag, secondFlag, thirdFlag);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep1Guide(Fragment fragment, Bundle arguments) {
        Fragment target = SoftAPStep1GuideFragment_pad.newInstance();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep2SetWifi(Fragment fragment, Bundle arguments) {
        Fragment target = SoftAPStep2SetWifiFragment_pad.newInstance();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        // In the soft-AP group, only steps 2 and 3 get named entries; the rest are unnamed.
        transaction.addToBackStack("add_device_softap_step2_flag");
        transaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep3EditInfo(Fragment fragment, Bundle arguments) {
        Fragment target = SoftAPStep3EditInfoFragment_pad.newInstance();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        // This name, soft_ap_step3_flag, doesn't use the add_device_ prefix of step 2, so a pop by
        // name must use this exact string.
        transaction.addToBackStack("soft_ap_step3_flag");
        transaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep4WifiConfig(Fragment fragment, Bundle arguments) {
        Fragment target = SoftAPStep4WifiConfigFragment_pad.newInstance();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replace leaves only the list fragment in the container while it shows; back restores
     * whatever fragment it replaced.
     */
    public static void showSoftApStep5WifiList(Fragment fragment, Bundle arguments) {
        Fragment target = SoftAPStep5ShowWifiListFragment_pad.newInstance();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep6EditSsid(Fragment fragment, Bundle arguments) {
        Fragment target = SoftAPStep6EditSSIDFragment_pad.newInstance();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep7ConfirmNet(Fragment fragment, Bundle arguments) {
        Fragment target = SoftAPStep7ConfirmNetFragment_pad.newInstance();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showInitWifiConfirmInfo(Fragment fragment, Bundle arguments) {
        // Built with the constructor like showInitAlready, so its arguments are only the caller's
        // Bundle.
        Fragment target = new InitWifiConfirmInfoFragment_pad();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        // Named init_wifi_confirm_info_flag, so this confirm screen can be reached again by
        // popping by name.
        transaction.addToBackStack("init_wifi_confirm_info_flag");
        // The commit is queued, so the new screen appears once the manager runs its pending
        // actions, not before this method returns.
        transaction.commitAllowingStateLoss();
    }

    public static void showInitWifiStartConfig(Fragment fragment, Bundle arguments) {
        Fragment target = new InitWifiStartConfigFragment_pad();
        target.setArguments(arguments);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.add_device_framelayout, target);
        // Unnamed. If this step follows showInitWifiConfirmInfo, the confirm entry stays the
        // nearest named point to pop back to.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
