/*
 * Fourth soft-AP step logs in to the device over its hotspot and fetches the access points it can
 * see. A WlanConfigTask starts from onCreate with the IP, user name and password in the arguments,
 * and starts again on Try again. Its callback either forwards the access-point list and login
 * handle to step 5, or switches the page between the connecting, wrong-password and retry views.
 * Change password pops back to step 3 so the credentials can be entered again.
 */
package com.mm.android.pad.devicemanager.adddeivce.softap.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.pad.devicemanager.common.navigation.AddDeviceNavigator;
import com.mm.buss.commonmodule.device.WlanConfigTask;

public class SoftAPStep4WifiConfigFragment_pad extends BaseMvpFragment implements View.OnClickListener,
        WlanConfigTask.WlanConfigListener {

    // 登录过程中显示的背景view
    private View connectingView;
    // 密码错误的view
    private View wrongPasswordView;
    // 再次尝试的View
    private View tryAgainView;
    // 接收过来的参数列表
    private Bundle args;
    // 登录得到的loginHandle
    private long loginHandle;
    /**
     * Set true only for the three password-type results; reset on success, on retry and on other
     * failures.
     */
    private boolean pwdError = false;

    public static Fragment newInstance() {
        SoftAPStep4WifiConfigFragment_pad fragment = new SoftAPStep4WifiConfigFragment_pad();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData is called here in onCreate, so the login task starts before the view is
        // created.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step4_wificonfig_pad, container, false);
    }

    @Override
    protected void initPresenter() {
        // nop
    }

    @Override
    protected void initView(View content) {
        Bundle bundle = new Bundle();
        bundle.putString("add_device_title_intent", getString(R.string.add_devices_wifi));
        // Unlike earlier steps, no right-hand title text is put in this bundle.
        new FragmentFlagEvent("device_manager_softap_step4_fragment_flag", bundle).post();
        connectingView = content.findViewById(R.id.deivce_soft_ap_step4_wificonifg_connecting);
        wrongPasswordView = content.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_pwd);
        tryAgainView = content.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_tryagain);
        content.findViewById(R.id.deivce_soft_ap_step4_wificonifg_change_pwd).setOnClickListener(this);
        content.findViewById(R.id.deivce_soft_ap_step4_wificonifg_try_again).setOnClickListener(this);
        content.findViewById(R.id.soft_ap_view_help).setOnClickListener(this);
        content.findViewById(R.id.soft_ap_view_help2).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        args = getArguments();
        // Without arguments no task starts, and the views stay as the layout defines them.
        if (args != null) {
            String deviceIP = args.getString("deviceIP");
            String userName = args.getString("userName");
            String password = args.getString("password");
            new WlanConfigTask(this, deviceIP, userName, password).execute();
        }
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.title_left_image:
                getFragmentManager().popBackStack();
                break;
            case R.id.deivce_soft_ap_step4_wificonifg_change_pwd:
                // Returns to step 3, where the credentials are edited.
                getFragmentManager().popBackStack();
                break;
            case R.id.deivce_soft_ap_step4_wificonifg_try_again:
                // Retry reruns the task with the stored credentials and shows only the connecting
                // view while it runs.
                if (args != null) {
                    String deviceIP = args.getString("deviceIP");
                    String userName = args.getString("userName");
                    String password = args.getString("password");
                    new WlanConfigTask(this, deviceIP, userName, password).execute();
                    connectingView.setVisibility(View.VISIBLE);
                    wrongPasswordView.setVisibility(View.GONE);
                    tryAgainView.setVisibility(View.GONE);
                    pwdError = false;
                }
                break;
            case R.id.soft_ap_view_help2:
            case R.id.soft_ap_view_help: {
                new SoftApHelpDialogFragment_pad().show(getChildFragmentManager(), "");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onWlanConfigResult(int result, NET_OUT_WLAN_ACCESSPOINT ssids, long loginHandle) {
        // Results that arrive after the fragment is detached are dropped, since navigating and
        // changing views need an attached fragment.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // The handle is stored whatever the result.
        this.loginHandle = loginHandle;
        if (result == 0) {
            pwdError = false;
            // The access-point list and handle are added to the same arguments, which already
            // carry the IP, serial and credentials, before step 5 opens.
            args.putSerializable("ssids", ssids);
            args.putLong("loginHandle", loginHandle);
            AddDeviceNavigator.showSoftApStep5WifiList(this, args);
        } else if (result == -2147483548 || result == -2147483531 || result == -2147483547) {
            // 以下错误码按密码错误处理
            pwdError = true;
            connectingView.setVisibility(View.GONE);
            wrongPasswordView.setVisibility(View.VISIBLE);
            tryAgainView.setVisibility(View.GONE);
        } else {
            pwdError = false;
            connectingView.setVisibility(View.GONE);
            wrongPasswordView.setVisibility(View.GONE);
            tryAgainView.setVisibility(View.VISIBLE);
        }
    }
}
