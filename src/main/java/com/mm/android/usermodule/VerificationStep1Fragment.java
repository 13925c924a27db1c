/*
 * Abstract base for the first step of email verification on pads. It inflates a shared layout with
 * account, password and code inputs, an agreement row and a submit button, and leaves usage,
 * account type and per-screen setup to subclasses. bindViews binds every view, seeds the agreement
 * state from AccountConfig and only then calls setUpViews, so subclasses configure views that
 * already exist. The validity checks read trimmed inputs, and subclasses combine them to drive
 * setSubmitEnabled. getFragmentClass maps a module code to the concrete subclass.
 */
package com.mm.android.usermodule;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.provider.AccountConfig;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.TextWatcherAdapter;
import com.mm.android.usermodule.base.fragment.BaseFragment2;
import com.mm.android.usermodule.utils.ModuleCodeParser;

public abstract class VerificationStep1Fragment extends BaseFragment2 {
    ImageView accountIcon;
    ClearPasswordEditText accountInput;
    ClearPasswordEditText passwordInput;
    /**
     * Private, unlike the other views, so subclasses reach the code input only through the methods
     * below.
     */
    private ValidEditTextView_pad validCodeInput;
    TextView submitButton;
    TextView changeMethodView;
    TextView countryTip;
    TextView titleView;
    LinearLayout protocolLayout;
    TextView protocolCheckBox;
    TextView protocolUrl;

    public abstract UniAccountUniversalInfo.Usage getUsage();

    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    public abstract void setUpViews();

    @Override
    public int getLayoutId() {
        return R.layout.dmss_user_module_user_verification_step_1_fragment_pad;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        accountInput = (ClearPasswordEditText) findView(R.id.account_username);
        passwordInput = (ClearPasswordEditText) findView(R.id.account_password);
        submitButton = (TextView) findView(R.id.submit_button);
        countryTip = (TextView) findView(R.id.country_tip);
        changeMethodView = (TextView) findView(R.id.change_method);
        titleView = (TextView) findView(R.id.title_name);
        protocolLayout = (LinearLayout) findView(R.id.protocol_layout);
        protocolCheckBox = (TextView) findView(R.id.protocol);
        protocolUrl = (TextView) findView(R.id.protocol_url);
        accountIcon = (ImageView) findView(R.id.account_username_icon);
        validCodeInput = (ValidEditTextView_pad) findView(R.id.et_valid_code);
        // Runs before setUpViews, because subclass watchers call isProtocolChecked, which casts
        // this tag.
        updateProtocolCheckbox();
        // Called last so subclass setup sees every bound view and the seeded checkbox.
        setUpViews();
    }

    /**
     * Links prefix and pivot separately: for "Read " and "Terms", `one` covers 0–5 and `another`
     * covers 5–10. LinkMovementMethod routes taps to the spans, and the transparent highlight
     * hides the pressed background.
     */
    public void setProtocolText(String prefix, String pivot, ClickableSpan one, ClickableSpan another){
        String allText = prefix + pivot;
        SpannableString spannableString = new SpannableString(allText);
        spannableString.setSpan(one, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(another, prefix.length(), prefix.length() + pivot.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolUrl.setText(spannableString);
        protocolUrl.setMovementMethod(LinkMovementMethod.getInstance());
        protocolUrl.setHighlightColor(Color.TRANSPARENT);
    }

    public void setAccountIconResource(int resId){
        accountIcon.setImageResource(resId);
    }

    private void updateProtocolCheckbox() {
        // A value of 1 starts the box unchecked; any other value starts it checked.
        boolean isEMEAVersion = AccountConfig.getInstance().getVersionType() == 1;
        if (isEMEAVersion) {
            protocolCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_module_common_checkbox_small_default, 0, 0, 0);
            protocolCheckBox.setTag(false);
        } else {
            protocolCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_module_common_checkbox_small_checked, 0, 0, 0);
            protocolCheckBox.setTag(true);
        }
    }

    public boolean isProtocolChecked() {
        return (boolean) protocolCheckBox.getTag();
    }

    public void toggleProtocolChecked() {
        boolean oldStatus = isProtocolChecked();
        // The new image follows the flipped state: checked becomes the default image, unchecked
        // becomes the checked one.
        int drawableId = oldStatus ? R.drawable.user_module_common_checkbox_small_default : R.drawable.user_module_common_checkbox_small_checked;
        protocolCheckBox.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        protocolCheckBox.setTag(!oldStatus);
    }

    public void setChangeMethodVisible(boolean visible){
        changeMethodView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProtocolVisible(boolean visible){
        // INVISIBLE keeps the row's space, so hiding it does not shift the rest of the layout.
        protocolLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCountryTipVisible(boolean visible){
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAccountHint(int resId){
        accountInput.setHint(resId);
    }

    public void setChangeMethodText(int resId){
        changeMethodView.setText(resId);
    }

    public void setSubmitEnabled(boolean enabled){
        // Alpha marks the state visually: 1 when enabled, 0.5 when disabled.
        submitButton.setEnabled(enabled);
        if(enabled){
            submitButton.setAlpha(1f);
        }else{
            submitButton.setAlpha(0.5f);
        }
    }

    public void setTitle(int resId){
        titleView.setText(resId);
    }

    public String getAccount(){
        return accountInput.getText().toString().trim();
    }

    public String getPassword(){
        // Trimmed, so edge spaces don't count toward the minimum: "  abcdefg " gives 7 characters
        // and fails isPasswordValid.
        return passwordInput.getText().toString().trim();
    }

    public boolean isAccountValid(){
        return StringHelper.isValidEmail(getAccount());
    }

    public boolean isPasswordValid(){
        // With the 32-character input cap, an accepted password is 8–32 characters after trimming.
        return getPassword().length() >= 8;
    }

    public boolean isValidCodeFilled(){
        // Any non-empty code passes; its length and content are not checked here.
        return getValidCode().length() > 0;
    }

    public boolean isProtocolAccepted(){
        return isProtocolChecked();
    }

    /**
     * Adds the watcher and replaces any earlier filters with an email filter plus a 64-character
     * cap. The pattern matches any character other than ASCII letters, digits, '-', '_', '@' and
     * '.'.
     */
    public void bindAccountWatcher(TextWatcherAdapter textWatcher){
        accountInput.addTextChangedListener(textWatcher);
        InputFilter emailInputFilter = new RegexInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]");
        accountInput.setFilters(new InputFilter[] {emailInputFilter, new InputFilter.LengthFilter(64)});
    }

    public void bindPasswordWatcher(TextWatcherAdapter textWatcher){
        passwordInput.addTextChangedListener(textWatcher);
        // The pattern is a negated class followed by `*`, so it matches runs of characters that
        // are not ASCII letters, digits or the escaped symbols listed. Among printable ASCII,
        // space, double quote, '&', single quote, ':' and ';' are not in the list.
        InputFilter accountInputFilter = new RegexInputFilter("[^a-zA-Z0-9\\" + "!" + "\\" + "#" + "\\" + "$" + "\\" + "%" + "\\" + "(" + "\\" + ")" + "\\" + "*" + "\\" + "+" + "\\" + "," + "\\" + "-" + "\\" + "." + "\\" + "/" + "\\" + "<" + "\\" +  "=" + "\\" + ">" + "\\" + "?" + "\\" + "@" + "\\" + "[" + "\\" + "\\" + "\\" + "]" + "\\" + "^" + "\\" + "_" + "\\" + "`" + "\\" + "{" + "\\" + "|" + "\\" + "}" + "\\" + "~]*");
        passwordInput.setFilters(new InputFilter[] {accountInputFilter, new InputFilter.LengthFilter(32)});
        passwordInput.setNeedEye(true);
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

    public void addValidCodeWatcher(TextWatcher textWatcher){
        validCodeInput.addValidCodeTextWatcher(textWatcher);
    }

    /**
     * ModuleCodeParser splits the code into account type and usage. For example, the email type
     * with usage 1 returns EmailResetPasswordFragment, while usage 2 or any other account type
     * falls through to EmailRegisterFragment.
     */
    public static Class<? extends VerificationStep1Fragment> getFragmentClass(int code) {
        int accountType = ModuleCodeParser.parseAccountType(code);
        int usage = ModuleCodeParser.parseUsage(code);
        // email account: usage 0 registers, usage 1 resets the password
        if(accountType == 1073741824){
            if(usage == 0){
                return EmailRegisterFragment.class;
            }else if(usage == 1){
                return EmailResetPasswordFragment.class;
            }
        }
        return EmailRegisterFragment.class;
    }


}
