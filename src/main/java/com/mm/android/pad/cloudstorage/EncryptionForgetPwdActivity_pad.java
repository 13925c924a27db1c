/*
 * Second step of a forgotten-encryption-password flow on a pad screen: it requests a verification
 * code for the logged-in account's email and checks the code the user types. Both requests go
 * through CloudPwdPresenter, whose callbacks report success through msg.what == 1 and failure with
 * a BusinessException in msg.obj. A successful send starts a 60-second countdown on the send view.
 * A successful check calls toSetPassword, which opens EncryptionConfirmPwdActivity_pad for the
 * same device serial. When that screen returns result 163 with "success", this one passes the same
 * result up and finishes, so both close together.
 */
package com.mm.android.pad.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.provider.AccountConfig;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdPresenter;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdView;
import com.mm.android.direct.cloud.helper.ValidCodeCountDownTimer;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.usermodule.callback.ResultCallback;

public class EncryptionForgetPwdActivity_pad extends BaseActivity implements View.OnClickListener, CloudPwdView {

    private TextView accountUsernameView;
    private ClearEditText codeInput;
    private Button nextButton;
    private TextView countDownView;

    /**
     * Created on each successful send and cancelled in onDestroy, so it stops running once the
     * screen is destroyed.
     */
    private ValidCodeCountDownTimer countDownTimer;
    private CloudPwdPresenter cloudPwdPresenter;

    /**
     * Taken from the "devSN" extra only to forward it to the confirm screen.
     */
    private String deviceSn;
    /**
     * Email of the logged-in user, used as the account for both sending and checking the code.
     */
    private String accountName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.encryption_step_code_pad);

        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 163 result carrying the "success" extra closes this step. Any other result,
        // including backing out of the confirm screen, leaves the user here to retry.
        if (163 == resultCode && null != data && "success".equals(data.getStringExtra("success"))) {
            setResult(163, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData() {
        cloudPwdPresenter = new CloudPwdPresenter(this, this);
        Intent intent = getIntent();
        if (intent != null) {
            deviceSn = intent.getStringExtra("devSN");
            // The email comes from the account provider, not from the intent.
            accountName = AccountConfig.getAccountProvider().getUserInfo().getEmail();
        }
    }

    private void initViews() {
        findViewById(R.id.title_back).setOnClickListener(this);

        accountUsernameView = findViewById(R.id.account_username);
        accountUsernameView.setText(StringHelper.formatEmail(accountName));

        nextButton = findViewById(R.id.register_code_next);
        nextButton.setOnClickListener(this);

        countDownView = findViewById(R.id.register_code_count_down);
        // The count-down view doubles as the send button; its click requests a code.
        countDownView.setText(R.string.cloud_valid_code_send);
        countDownView.setOnClickListener(this);

        codeInput = findViewById(R.id.register_code);
        // The regex matches any character that is not an ASCII letter or digit, and codes are
        // capped at 12 characters.
        codeInput.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9A-Za-z]"), new InputFilter.LengthFilter(12)});
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here; the server decides whether the code is right.
                if (s.toString().length() > 0) {
                    nextButton.setAlpha(1.0f);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);
                }
            }
        });


        // 设置屏幕宽高
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = CommonUtils.dp2px(this, 450);
        lp.width = CommonUtils.dp2px(this, 416);
        getWindow().setAttributes(lp);
        setFinishOnTouchOutside(false);
    }

    @Override
    public void startCountDown(int nSeconds) {
        // Seconds are converted to milliseconds with a tick every 1000 ms, so 60 gives a 60000 ms
        // run.
        countDownTimer = new ValidCodeCountDownTimer(this, countDownView, nSeconds * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.register_code_count_down:
                // The wait dialog is closed in the callback unless the activity is already
                // finishing.
                showProgressDialog(R.string.common_msg_wait, false);
                UniAccountUniversalInfo uniAccount = new UniAccountUniversalInfo();
                uniAccount.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                uniAccount.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                uniAccount.setAccount(accountName);

                cloudPwdPresenter.sendValidCode(uniAccount, new ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        // Skips all UI work when the activity is finishing, since the reply can
                        // arrive after the user has left.
                        if (!isFinishing()) {
                            dismissProgressDialog();
                            if (msg.what == 0x01) {
                                showMessage(R.string.user_verify_valid_code_valid_code_sent, 0x4e20);
                                startCountDown(60);
                            } else {
                                // A failure is expected to carry a BusinessException in msg.obj.
                                // Error code 2026 gets its own limit message, and other codes go
                                // through ErrorMessages.
                                BusinessException bizEx = (BusinessException) msg.obj;
                                if (bizEx.errorCode == 2026) {
                                    showToast(R.string.mobile_common_bec_user_valid_is_limit, 0);
                                } else {
                                    String errorStr = ErrorMessages.getErrorMessage(bizEx.errorCode, EncryptionForgetPwdActivity_pad.this);
                                    showToast(errorStr, 0);
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.register_code_next:
                showProgressDialog(R.string.common_msg_wait, false);
                UniAccountUniversalInfo account = new UniAccountUniversalInfo();
                account.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                account.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                account.setAccount(accountName);
                account.setValideCode(codeInput.getText().toString().trim());

                // On success msg.what is 1 and the flow moves to the password step. On failure the
                // error code is mapped to text by ErrorMessages, with no special case like the
                // 2026 check on the send path.
                cloudPwdPresenter.checkValidCode(account, new ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        if (!isFinishing()) {
                            dismissProgressDialog();
                            if (msg.what == 1) {
                                toSetPassword();
                            } else {
                                BusinessException bizEx = (BusinessException) msg.obj;
                                String errorStr = ErrorMessages.getErrorMessage(bizEx.errorCode, EncryptionForgetPwdActivity_pad.this);
                                showToast(errorStr, 0);
                            }
                        }
                    }
                });
            default:
        }
    }

    @Override
    public void showMessage(int resId, int errorCode) {
        // Passes errorCode through unchanged as the second argument of showToast.
        showToast(resId, errorCode);
    }

    @Override
    public void hideLoading() {
        // Lets the presenter close the same progress dialog this activity opens.
        dismissProgressDialog();
    }

    @Override
    public void toSetPassword() {
        Intent intent = new Intent();
        intent.putExtra("devSN", deviceSn);
        intent.setClass(this, EncryptionConfirmPwdActivity_pad.class);
        // Request code 99 is not checked in onActivityResult; only the result code and the extra
        // matter.
        startActivityForResult(intent, 99);
    }
}
