/*
 * Third soft-AP step collects the device serial number, user name and password and passes them on
 * to the Wi-Fi configuration step. The serial field starts from a deviceSN argument and can be
 * filled by a QR scan. A scan arrives either as a ScanResultEvent or as the result of the capture
 * activity, which is started once camera permission is granted. Both paths parse it with
 * AlarmBoxHelper and accept at most 32 characters. Next, from the button or from the host's flag
 * message, runs validateInput; on success it writes the trimmed values into the received arguments
 * and opens step 4.
 */
package com.mm.android.pad.devicemanager.adddeivce.softap.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.action.FragmentFlagMessageEvent;
import com.mm.android.direct.commonmodule.action.ScanResultEvent;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.pad.devicemanager.common.navigation.AddDeviceNavigator;
import com.mm.android.pad.devicemanager.common.view.CaptureActivity_pad;
import com.mm.db.DeviceManager;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import java.util.Locale;

public class SoftAPStep3EditInfoFragment_pad extends BaseMvpFragment implements View.OnClickListener {

    // 输入SerialNum的文本框
    private ClearPasswordEditText snInput;
    // 输入用户名的文本框
    private ClearPasswordEditText userNameInput;
    // 输入密码的文本框
    private ClearPasswordEditText passwordInput;
    // 接收过来的参数列表
    private Bundle args;

    public static Fragment newInstance() {
        SoftAPStep3EditInfoFragment_pad fragment = new SoftAPStep3EditInfoFragment_pad();
        return fragment;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base class handles the event first; then scan results and this step's flag are
        // handled here.
        super.onMessageEvent(event);
        if (event instanceof ScanResultEvent) {
            String sn = AlarmBoxHelper.parseSerialNumber(((ScanResultEvent)event).getBundle().getString("result"));
            // A non-empty parsed serial clears any error shown on the field.
            if (!TextUtils.isEmpty(sn)) {
                snInput.setError(null);
            }
            // A serial longer than 32 characters is not put into the field, so the previous text
            // stays.
            if (sn.length() <= 32) {
                snInput.setText(sn);
            }
        } else if (event instanceof FragmentFlagMessageEvent) {
            String flag = ((FragmentFlagMessageEvent) event).getBundle().getString("go_next_fragment_flag");
            if ("device_manager_softap_step3_fragment_flag".equals(flag)) {
                goNext();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are kept in onCreate so fillSerialNumber, the Next button and goNext can
        // read and extend them.
        args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step3_editinfo_pad, container, false);
    }

    @Override
    protected void initPresenter() {
        // nop
    }

    @Override
    protected void initView(View content) {
        Bundle bundle = new Bundle();
        bundle.putString("add_device_title_right_text_intent", getString(R.string.smartconfig_next));
        bundle.putString("add_device_title_intent", getString(R.string.device_soft_ap_step3_device_info));
        // This flag must equal the one onMessageEvent matches, or the host's Next never reaches
        // goNext.
        new FragmentFlagEvent("device_manager_softap_step3_fragment_flag", bundle).post();

        snInput = (ClearPasswordEditText) content.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_sn);
        // Only the password field shows the reveal toggle.
        snInput.setNeedEye(false);
        userNameInput = (ClearPasswordEditText) content.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_user_name);
        userNameInput.setNeedEye(false);
        passwordInput = (ClearPasswordEditText) content.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_password);
        passwordInput.setNeedEye(true);
        // The user name defaults to admin, the cursor goes after its trimmed text (position 5),
        // and the field takes focus.
        userNameInput.setText("admin");
        content.findViewById(R.id.deivce_soft_ap_step3_editinfo_pic_scan).setOnClickListener(this);
        userNameInput.setSelection(userNameInput.getText().toString().trim().length());
        userNameInput.requestFocus();
        // A missing deviceSN gives null, which the field shows as empty.
        fillSerialNumber();
    }

    @Override
    protected void initData() {
        // nop
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 124 is the request code used when the capture activity is started below; only the
        // returned data is checked, not resultCode.
        if (requestCode == 124 && data != null) {
            String sn = AlarmBoxHelper.parseSerialNumber(data.getExtras().getString("result"));
            if (!TextUtils.isEmpty(sn)) {
                snInput.setError(null);
            }
            if (sn.length() <= 32) {
                snInput.setText(sn);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void fillSerialNumber() {
        if (args != null) {
            snInput.setText(args.getString("deviceSN"));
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
            case R.id.deivce_soft_ap_step3_editinfo_pic_scan: {
                if (getActivity() != null) {
                    // The scanner opens only in onGuarantee, after camera permission is granted;
                    // closing or denying leaves the page as it is.
                    HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onDeny(String permission, int position) {

                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                            Intent intent = new Intent(getActivity(), CaptureActivity_pad.class);
                            startActivityForResult(intent, 124);
                        }
                    });
                }
                break;
            }
            case R.id.deivce_soft_ap_step3_editinfo_next_btn:
                if (!validateInput()) {
                    break;
                }
                // The serial is uppercased with Locale.US, the same form validateInput used for
                // its duplicate check, so the result does not depend on the device locale.
                args.putString("deviceSN", snInput.getText().toString().trim().toUpperCase(Locale.US));
                args.putString("userName", userNameInput.getText().toString().trim());
                args.putString("password", passwordInput.getText().toString().trim());
                AddDeviceNavigator.showSoftApStep4WifiConfig(this, args);
                break;
            default:
                break;
        }
    }

    private boolean validateInput() {
        // Checks run in order and stop at the first failure with a toast: empty serial, serial
        // already known under either isDeviceExist lookup, empty user name, empty password. True
        // only when all pass.
        if ("".equals(snInput.getText().toString().trim())) {
            showToast(R.string.add_device_input_sn, 0);
        } else if (DeviceManager.getInstance().isDeviceExist(snInput.getText().toString().trim().toUpperCase(Locale.US), "0", 2)
                || DeviceManager.getInstance().isDeviceExist(snInput.getText().toString().trim().toUpperCase(Locale.US), "37777", 2)) {
            showToast(R.string.dev_msg_dev_exsit, 0);
        } else if ("".equals(userNameInput.getText().toString().trim())) {
            showToast(R.string.dev_msg_username_null, 0);
        } else if ("".equals(passwordInput.getText().toString().trim())) {
            showToast(R.string.common_msg_pwd_modify_pwd_not_null, 0);
        } else {
            return true;
        }
        return false;
    }

    protected void goNext() {
        if (validateInput()) {
            // Same writes as the Next button; the password is trimmed too, so leading and trailing
            // spaces are not sent.
            args.putString("deviceSN", snInput.getText().toString().trim().toUpperCase(Locale.US));
            args.putString("userName", userNameInput.getText().toString().trim());
            args.putString("password", passwordInput.getText().toString().trim());
            AddDeviceNavigator.showSoftApStep4WifiConfig(this, args);
        }
    }
}
