/*
 * Lets the user pick how a device will be initialised: by AP, wireless or wired setup. newInstance
 * stores two flags, fromAlarmBox and fromDoor, in the argument bundle, and every later method
 * reads them back from getArguments(). initView posts a FragmentFlagEvent carrying the title for
 * this step and wires the three option views to onClick. initData then shows or hides the AP
 * option. Each option first asks for camera permission, then opens the capture step through
 * AddDeviceNavigator with its own pair of flags, whether or not the permission is granted.
 */
package com.mm.android.pad.devicemanager.adddeivce.deviceinit.view;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.pad.devicemanager.common.navigation.AddDeviceNavigator;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class InitTypeSelectFragment_pad extends BaseMvpFragment implements View.OnClickListener{
    private View apTypeView;
    private View wirelessTypeView;
    private View wiredTypeView;

    /**
     * The flags are read from getArguments() below without a null check, so the fragment has to be
     * built here; created any other way, its arguments are null.
     */
    public static Fragment newInstance(boolean fromAlarmBox, boolean fromDoor) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromAlarmBox", fromAlarmBox);
        bundle.putBoolean("fromDoor", fromDoor);
        Fragment fragment = new InitTypeSelectFragment_pad();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_device_init_type_select_pad, container, false);
        return view;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View titleView) {
        Bundle bundle = new Bundle();
        // Alarm box wins over door: with both flags true the title is the alarm-box string, and
        // with neither flag set it falls back to the camera title.
        if (getArguments().getBoolean("fromAlarmBox")) {
            bundle.putString("add_device_title_intent", getString(R.string.fun_alarm_box));
        } else if (getArguments().getBoolean("fromDoor")) {
            bundle.putString("add_device_title_intent", getString(R.string.mian_menu_door));
        } else {
            bundle.putString("add_device_title_intent", getString(R.string.mian_menu_camera));
        }
        // Posts the chosen title under the key add_device_title_intent with the
        // show_init_type_select_fragment_action code, before any option view is looked up.
        new FragmentFlagEvent("show_init_type_select_fragment_action", bundle).post();
        // All three views are found in the view passed to initView and share this fragment as
        // their click listener, and onClick tells them apart by id.
        apTypeView = titleView.findViewById(R.id.device_manager_add_device_type_ap);
        apTypeView.setOnClickListener(this);
        wirelessTypeView = titleView.findViewById(R.id.device_manager_add_device_type_wireless);
        wirelessTypeView.setOnClickListener(this);
        wiredTypeView = titleView.findViewById(R.id.device_manager_add_device_type_wired);
        wiredTypeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Needs apTypeView, so it must run after initView has assigned it; called earlier it would
        // throw on a null view.
        updateApVisibility();
    }

    // The AP option is only offered when adding an alarm box or a door device
    protected void updateApVisibility() {
        // GONE rather than INVISIBLE, so in the plain camera flow the AP option also gives up its
        // space in the layout.
        if (getArguments().getBoolean("fromAlarmBox") || getArguments().getBoolean("fromDoor")) {
            apTypeView.setVisibility(View.VISIBLE);
        } else {
            apTypeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_manager_add_device_type_ap:
                // AP option: the second showInitCapture argument is true and the last is false,
                // while fromAlarmBox and fromDoor are passed on with false as their default.
                HiPermission.create(getActivity())
                        .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            // Closing or finishing the permission prompt does nothing here; only
                            // onDeny and onGuarantee navigate.
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            // A denial opens the capture step with exactly the same arguments as a
                            // grant, so the camera permission answer never stops the flow.
                            @Override
                            public void onDeny(String permission, int position) {
                                AddDeviceNavigator.showInitCapture(InitTypeSelectFragment_pad.this,
                                        true, getArguments().getBoolean("fromAlarmBox", false),
                                        getArguments().getBoolean("fromDoor", false), false);
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                AddDeviceNavigator.showInitCapture(InitTypeSelectFragment_pad.this,
                                        true, getArguments().getBoolean("fromAlarmBox", false),
                                        getArguments().getBoolean("fromDoor", false), false);
                            }
                        });
                break;
            // Wireless option: second argument false and last argument true; otherwise the same as
            // the AP branch, including navigating on both deny and grant.
            case R.id.device_manager_add_device_type_wireless:
                HiPermission.create(getActivity())
                        .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                AddDeviceNavigator.showInitCapture(InitTypeSelectFragment_pad.this, false,
                                        getArguments().getBoolean("fromAlarmBox", false),
                                        getArguments().getBoolean("fromDoor", false), true);
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                AddDeviceNavigator.showInitCapture(InitTypeSelectFragment_pad.this, false,
                                        getArguments().getBoolean("fromAlarmBox", false),
                                        getArguments().getBoolean("fromDoor", false), true);
                            }
                        });
                break;
            // Wired option: the second and last arguments are both false, the only one of the
            // three choices with that pair.
            case R.id.device_manager_add_device_type_wired:
                HiPermission.create(getActivity())
                        .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                AddDeviceNavigator.showInitCapture(InitTypeSelectFragment_pad.this, false,
                                        getArguments().getBoolean("fromAlarmBox", false),
                                        getArguments().getBoolean("fromDoor", false), false);
                            }
                            @Override
                            public void onGuarantee(String permission, int position) {
                                AddDeviceNavigator.showInitCapture(InitTypeSelectFragment_pad.this, false,
                                        getArguments().getBoolean("fromAlarmBox", false),
                                        getArguments().getBoolean("fromDoor", false), false);
                            }
                        });
                break;
        }
    }
}
