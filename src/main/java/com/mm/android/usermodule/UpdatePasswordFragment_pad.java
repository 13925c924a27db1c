/*
 * Lets the user change their password from two filtered fields. The Done button is enabled only
 * while the old field is non-empty and the new one has at least 8 trimmed characters, and every
 * edit in either field re-checks this. On tap, the new password's strength is checked, then both
 * passwords are encrypted and passed to the account provider. A confirmed change shows a success
 * toast and posts an AccountUpdateEvent on the default EventBus.
 */
package com.mm.android.usermodule;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.provider.AccountConfig;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.eventbus.event.account.AccountUpdateEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.PasswordEncryptor;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.usermodule.callback.ResultCallback;

import org.greenrobot.eventbus.EventBus;

public class UpdatePasswordFragment_pad extends BaseMvpFragment implements View.OnClickListener, ClearPasswordEditText.TextChangeListener{
    private ClearPasswordEditText oldPasswordEdit;
    private ClearPasswordEditText newPasswordEdit;
    private Button doneButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_module_activity_setting_update_password_pad, container,false);
    }

    @Override
    protected void initView(View view) {
        oldPasswordEdit = (ClearPasswordEditText) view.findViewById(R.id.user_module_modify_passwd_old_et);
        oldPasswordEdit.setCopyAble(true);
        oldPasswordEdit.setNeedEye(true);
        newPasswordEdit = (ClearPasswordEditText) view.findViewById(R.id.user_module_modify_passwd_new_et);
        newPasswordEdit.setCopyAble(true);
        newPasswordEdit.setNeedEye(true);
        doneButton = (Button) view.findViewById(R.id.user_module_modify_passwd_done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strength is checked only on tap. The enabled state of the button reflects
                // lengths alone.
                if (isPasswordValid()) {
                    showProgressDialog(R.layout.user_module_progress_dialog);
                    // The provider receives PasswordEncryptor's output, not the typed text.
                    String oldPasswd = PasswordEncryptor.encrypt(oldPasswordEdit.getText().toString());
                    String newPasswd = PasswordEncryptor.encrypt(newPasswordEdit.getText().toString());
                    AccountConfig.getAccountProvider().modifyPassword(oldPasswd, newPasswd, new ResultCallback() {
                        @Override
                        public void onResult(Message msg) {
                            // If the fragment is no longer visible when the result arrives,
                            // nothing happens, and that includes leaving the progress dialog
                            // undismissed.
                            if (isVisible()) {
                                dismissProgressDialog();
                                if (msg.what ==1 && msg.arg1 == 0) {
                                    // On the success path obj is unboxed as a Boolean. False means
                                    // the server answered but did not change the password.
                                    if((Boolean) msg.obj)
                                    {
                                        showToast(R.string.user_account_safe_modify_password_success, 20000);
                                        postPasswordChangedEvent();
                                    }else
                                    {
                                        showToast(R.string.user_account_safe_modify_password_faild, 0);
                                    }
                                }else if(msg.obj instanceof BusinessException)
                                {
                                    BusinessException businessException = (BusinessException)msg.obj;
                                    showToast(ErrorMessages.getErrorMessage(businessException.errorCode, getActivity()), 0);
                                }
                            }
                        }
                    });
                }

            }
        });
        // The button's starting state is computed after the listeners are set, so with empty
        // fields it starts disabled.
        setupInputListeners();
        initTitleBar(view);
        doneButton.setEnabled(canSubmit());
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    private void setupInputListeners() {
        newPasswordEdit.setTextChangeListener(this);
        oldPasswordEdit.setTextChangeListener(this);
        // Both fields get the same pattern, a negated character class of letters, digits and
        // listed symbols, plus LengthFilter, which caps input at 32 characters.
        newPasswordEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),new InputFilter.LengthFilter(32) });
        oldPasswordEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),new InputFilter.LengthFilter(32)});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        newPasswordEdit.setTextChangeListener(null);
    }

    private void initTitleBar(View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.title_center);
        titleTextView.setText(R.string.user_account_safe_modify_password);
        view.findViewById(R.id.title_left).setOnClickListener(this);
    }

    private boolean isPasswordValid() {
        // Only the new password is tested for strength. The old one only has to be non-empty,
        // which canSubmit checks.
        if (!StringHelper.isPasswordStrong(newPasswordEdit.getText().toString())) {
            showToast(R.string.user_register_or_forget_pwd_pwd_setted_too_simple, 0);
            return false;
        }
        return true;
    }

    private void postPasswordChangedEvent() {
        AccountUpdateEvent event = new AccountUpdateEvent("0");
        EventBus.getDefault().post(event);
    }

    @Override
    public void afterTextChanged(EditText editText, Editable editable) {
        // Both fields register this fragment as listener, so an edit in either one re-evaluates
        // the button.
        doneButton.setEnabled(canSubmit());
    }

    /**
     * Lengths are measured after trimming. For example, a new password of "abcdefg" with a space
     * on each end trims to 7 characters and keeps the button disabled.
     */
    private boolean canSubmit() {
        return oldPasswordEdit.getText().toString().trim().length() > 0
                && newPasswordEdit.getText().toString().trim().length() >= 8;
    }

    @Override
    public void beforeTextChanged(EditText editText, CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence text, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left){
            getFragmentManager().popBackStack();
        }
    }
}
