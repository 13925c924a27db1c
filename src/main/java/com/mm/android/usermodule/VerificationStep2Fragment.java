/*
 * Abstract base for the code-entry step of email verification on pads. It binds the title, the
 * code input and its tip, the submit button and the error line, then calls the subclass's
 * setUpViews. The code input is a ValidEditTextView_pad: listeners are forwarded to it and the
 * entered code is read from it. getFragmentClass picks the concrete subclass from a module code,
 * following the same mapping as VerificationStep1Fragment.getFragmentClass.
 */
package com.mm.android.usermodule;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.base.fragment.BaseFragment2;
import com.mm.android.usermodule.utils.ModuleCodeParser;

public abstract class VerificationStep2Fragment extends BaseFragment2 {

    private TextView titleView;
    private TextView validCodeTip;
    private ValidEditTextView_pad validCodeInput;
    private TextView submitButton;
    private TextView errorTip;

    public abstract UniAccountUniversalInfo.Usage getUsage();

    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    public abstract void setUpViews();

    @Override
    public int getLayoutId() {
        return R.layout.dmss_user_module_user_verification_step_2_fragment_pad;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleView = (TextView) findView(R.id.title_name);
        validCodeTip = (TextView) findView(R.id.valide_code_tip);
        validCodeInput = (ValidEditTextView_pad) findView(R.id.et_valid_code);
        submitButton = (TextView) findView(R.id.submit_button);
        errorTip = (TextView) findView(R.id.error_tip);
        // Called last so subclass setup sees every bound view.
        setUpViews();
    }

    public void hideError(){
        // INVISIBLE keeps the line's space, so showing and hiding errors does not shift the
        // layout.
        errorTip.setVisibility(View.INVISIBLE);
    }

    public void showError(String reason){
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(reason);
    }

    public void clearValidCode(){
        // Only calls startCountDown on the code input.
        validCodeInput.startCountDown();
    }

    public void setValidCodeClickListener(ValidEditTextView_pad.OnValidCodeClickListener listener){
        validCodeInput.setValidCodeOnclickListener(listener);
    }

    public String getValidCode(){
        return validCodeInput.getValidCode();
    }

    public void setSubmitEnabled(boolean enabled){
        submitButton.setEnabled(enabled);
        // Alpha marks the state visually: 1 when enabled, 0.5 when disabled.
        if(enabled){
            submitButton.setAlpha(1f);
        }else{
            submitButton.setAlpha(0.5f);
        }
    }

    public void setValidCodeTip(String validCodeTipString){
        validCodeTip.setText(validCodeTipString);
    }

    public void setTitle(int resId){
        titleView.setText(resId);
    }

    public void addValidCodeWatcher(TextWatcher textWatcher){
        validCodeInput.addValidCodeTextWatcher(textWatcher);
    }

    /**
     * For example, the email type with usage 1 returns EmailResetPasswordStep2Fragment. Usage 2,
     * or any non-email account type even with usage 1, returns EmailRegisterStep2Fragment.
     */
    public static Class<? extends VerificationStep2Fragment> getFragmentClass(int code) {
        int accountType = ModuleCodeParser.parseAccountType(code);
        int usage = ModuleCodeParser.parseUsage(code);
        // email account: usage 0 registers, usage 1 resets the password
        if(accountType == 1073741824){
            if(usage == 0){
                return EmailRegisterStep2Fragment.class;
            }else if(usage == 1){
                return EmailResetPasswordStep2Fragment.class;
            }
        }
        return EmailRegisterStep2Fragment.class;
    }
}
