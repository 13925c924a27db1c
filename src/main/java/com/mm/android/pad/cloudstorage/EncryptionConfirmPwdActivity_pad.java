/*
 * Collects a new encryption password twice for the device whose serial arrives in the "devSN"
 * extra, checks it, and sends it to the cloud as that device's record crypt key. Both fields share
 * one text listener, which enables the confirm button only while both fields are non-empty. A
 * confirm click runs validatePassword, then hands cryptKeyTask to the RxHelper, with
 * modifyResultAction receiving the single result code. When the cloud call returns 0x4e20, the
 * task also saves the password on the local device record, and the action returns result 163 with
 * a "success" extra and finishes.
 */
package com.mm.android.pad.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.provider.AccountConfig;
import com.mm.android.direct.cloud.helper.PasswordChecker;
import com.mm.android.direct.cloud.helper.PasswordInputFilter;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.rx.RxHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class EncryptionConfirmPwdActivity_pad extends BaseActivity implements View.OnClickListener {

    private ClearPasswordEditText passwordInput;
    private ClearPasswordEditText confirmPasswordInput;
    private Button confirmButton;

    /**
     * Runs cryptKeyTask and delivers its emitted code to modifyResultAction.
     */
    private RxHelper cloudClient;

    /**
     * Serial from the "devSN" extra, used both as the target of the key and as a value the
     * password may not equal. If the extra is absent, getStringExtra returns null and the serial
     * check never matches.
     */
    private String deviceSn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.encryption_step_password_pad);

        initData();
        initViews();
    }

    private void initData() {
        cloudClient = new RxHelper();
        Intent intent = getIntent();
        if (intent != null) {
            deviceSn = intent.getStringExtra("devSN");
        }
    }

    private void initViews() {
        findViewById(R.id.title_back).setOnClickListener(this);

        passwordInput = findViewById(R.id.et_input_psw);
        passwordInput.setNeedEye(true);
        passwordInput.setCopyAble(true);
        // Input is capped at 32 characters. The confirm field uses the same filters so both fields
        // can hold the same text.
        passwordInput.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(32)});
        passwordInput.setTextChangeListener(textChangeListener);
        passwordInput.requestFocus();

        confirmPasswordInput = findViewById(R.id.et_input_psw_again);
        confirmPasswordInput.setNeedEye(true);
        confirmPasswordInput.setCopyAble(true);
        confirmPasswordInput.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(32)});
        confirmPasswordInput.setTextChangeListener(textChangeListener);


        confirmButton = findViewById(R.id.encryption_confirm);
        confirmButton.setOnClickListener(this);

        // 设置屏幕宽高
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is fixed at 416 x 450 dp and does not close on outside touches, so the screen
        // behaves like a fixed-size dialog.
        lp.height = CommonUtils.dp2px(this, 450);
        lp.width = CommonUtils.dp2px(this, 416);
        getWindow().setAttributes(lp);
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.encryption_confirm:
                if (validatePassword()) {
                    // The progress dialog is not cancelable and is dismissed only in
                    // modifyResultAction, once the task emits its code.
                    showProgressDialog(R.string.common_msg_wait, false);
                    cloudClient.execute(modifyResultAction, cryptKeyTask);
                }
                break;
            default:
        }
    }


    //--------------------------密码输入框校验----------------------------------------------------
    /**
     * 密码输入条件判定
     *
     * @return true    输入完整
     */
    private boolean isInputValid() {
        // Checks only whether the raw text is empty; the trimmed values are checked later by
        // validatePassword. A field holding only spaces enables the button, but getPassword then
        // returns an empty string.
        boolean enable;
        String pwd = passwordInput.getText().toString();
        String pwdAgain = confirmPasswordInput.getText().toString();
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAgain)) {
            enable = false;
        } else {
            enable = true;
        }
        return enable;
    }


    private ClearPasswordEditText.TextChangeListener textChangeListener = new ClearPasswordEditText.TextChangeListener() {
        @Override
        public void afterTextChanged(EditText editText, Editable s) {
            boolean valid = isInputValid();
            if (valid) {
                confirmButton.setAlpha(1.0f);
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setAlpha(0.5f);
                confirmButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Trimmed, so leading or trailing spaces never become part of the key that is sent or stored.
     */
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    public String getConfirmPassword() {
        return confirmPasswordInput.getText().toString().trim();
    }

    private boolean validatePassword() {
        boolean valid = true;
        String password = getPassword();
        // PasswordChecker compares the trimmed pair. Codes 59999, 60002 and 60003 all get the
        // length-rule message, 60001 gets the mismatch message, and any other code passes.
        int nResult = PasswordChecker.check(password, getConfirmPassword());
        switch (nResult) {
            case 59999:
            case 60002:
            case 60003:
                showToast(R.string.device_password_rule_length, 0);
                valid = false;
                break;
            case 60001:
                showToast(R.string.common_msg_pwd_modify_dif_pwd, 0);
                valid = false;
                break;
            default:
                break;
        }

        // This check runs independently of the switch above, so a password that fails both checks
        // shows two toasts. A password equal to the serial always blocks submission.
        if (password.equals(deviceSn)) {
            valid = false;
            showToast(R.string.device_modify_password_rule_no_sn, 0);
        }

        return valid;
    }

    Action1<Integer> modifyResultAction = new Action1<Integer>() {
        @Override
        public void call(Integer isSuccess) {
            // Runs for every emitted code, so the progress dialog shown in onClick is closed here
            // whatever the outcome.
            dismissProgressDialog();
            if (isSuccess == 0x4e20) {
                showToast(R.string.common_msg_pwd_modify_success, 0x4e20);
                Intent intent = new Intent();
                intent.putExtra("success", "success");
                // Result 163 with the "success" extra is what EncryptionForgetPwdActivity_pad
                // checks for before closing itself as well.
                setResult(163, intent);
                finish();
            } else {
                showToast(R.string.common_msg_pwd_modify_faild, 0);
            }
        }
    };

    /**
     * Makes one SetRecordCryptKey call with the serial and trimmed password, turns the JSON reply
     * into an int with JsonUtil, and emits that int once.
     */
    Observable.OnSubscribe cryptKeyTask = new Observable.OnSubscribe() {
        @Override
        public void call(Object sk) {
            Subscriber<? super Integer> subscriber = (Subscriber) sk;
            int nRet = JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().SetRecordCryptKey(deviceSn, getPassword()));
            if (nRet == 0x4e20) {
                // The local copy is stored only after the cloud accepts the key, and only with a
                // non-empty user name and password.
                String userName = AccountConfig.getAccountProvider().getUsername(3);
                if (userName != null && userName.length() != 0 && getPassword() != null && getPassword().length() != 0) {
                    // The DAO is obtained with the account name read again from the provider, the
                    // same name checked just above.
                    DeviceDao deviceDao = DeviceDao.getInstance(EncryptionConfirmPwdActivity_pad.this, AccountConfig.getAccountProvider().getUsername(3));
                    DeviceEntity device = deviceDao.getDeviceBySN(deviceSn);
                    device.setCloudFreePwd(getPassword());
                    deviceDao.updateDevice(device);
                }
            }
            subscriber.onNext(nRet);
        }
    };

}
