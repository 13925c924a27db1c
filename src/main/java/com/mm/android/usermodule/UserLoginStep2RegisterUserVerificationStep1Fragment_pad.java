/*
 * Drives the pad step where the user enters account, password and verification code on one screen
 * to register or reset a password, acting as presenter for a VerificationStep1Fragment view held
 * in stepView. Clicks and text changes from stepView come back here. Submitting checks the
 * password locally, builds a UniAccountUniversalInfo, then calls the account service's
 * registerUser or resetPassword, depending on stepView's usage. Each service call shows a progress
 * dialog and answers through a ResultCallback, where result.what of 1 leads to success navigation
 * and anything else to handling by error code. Requesting a code and submitting both build the
 * info through buildAccountInfo, so both need a strong password first.
 */
package com.mm.android.usermodule;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.eventbus.event.base.ActionEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.KeyboardUtils;
import com.mm.android.mobilecommon.utils.PasswordEncryptor;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.TextWatcherAdapter;
import com.mm.android.provider.AccountConfig;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.android.usermodule.utils.ModuleCodeParser;
import com.mm.android.usermodule.widget.ValidCodeHintDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UserLoginStep2RegisterUserVerificationStep1Fragment_pad extends FragmentPresenter<VerificationStep1Fragment>
        implements View.OnClickListener, ValidEditTextView_pad.OnValidCodeClickListener {

    public static Fragment newInstance() {
        return new UserLoginStep2RegisterUserVerificationStep1Fragment_pad();
    }

    @Override
    public Class<? extends VerificationStep1Fragment> getPresenterClass() {
        // The concrete view class comes from the USER_VERIFICATION_TYPE argument, defaulting to 0,
        // so the fragment must be given arguments before its view is built.
        return VerificationStep1Fragment.getFragmentClass(getArguments().getInt("USER_VERIFICATION_TYPE", 0));
    }

    @Override
    protected void initViews() {
        super.initViews();

        // One listener serves all five buttons; onClick tells them apart by view id.
        stepView.setOnClickListeners(this, R.id.submit_button, R.id.protocol, R.id.change_method, R.id.title_back, R.id.back_to_login);

        stepView.setValidCodeClickListener(this);

        // The submit button is re-evaluated only when the code text changes: it needs a non-blank
        // code plus a valid account and password, and for registration also a checked protocol
        // box.
        stepView.addValidCodeWatcher(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (stepView.getUsage() == UniAccountUniversalInfo.Usage.Register) {
                    stepView.setSubmitEnabled(s.toString().trim().length() != 0 && stepView.isAccountValid()
                            && stepView.isPasswordValid() && stepView.isProtocolChecked());
                } else {
                    stepView.setSubmitEnabled(s.toString().trim().length() != 0 && stepView.isAccountValid()
                            && stepView.isPasswordValid() ? true : false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Both policy links share one style, with no underline and the body text colour, and each
        // opens its page through the navigator.
        stepView.setProtocolText(getResources().getString(R.string.user_register_service_policy),
                getResources().getString(R.string.user_register_privacy_policy), new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        AccountConfig.getNavigator().goUserPolicy(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.color_common_body_main_text));
                    }
                }, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        AccountConfig.getNavigator().goPrivacyPolicy(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.color_common_body_main_text));
                    }
                });
    }

    /**
     * Returns true only for a password that avoids the forbidden characters and is at least 8 long
     * while not made of a single character class; on a failure it also shows the matching toast.
     */
    public boolean isPasswordValid() {
        int digit = 0;          //密码中数字个数
        int capital = 0;        //密码中大写字母个数
        int lower = 0;          //密码中小写字母个数
        final int sign;         //标识符个数
        final int length;

        String pwd, pwd_sure;
        pwd = stepView.getPassword();
        pwd_sure = stepView.getPassword();
        length = pwd.length();  //密码长度

        char c[] = pwd.toCharArray();
        for (int i = 0; i < length; i++) {

            if (Character.isDigit(c[i]))       //判断是否为数字
                digit++;
            else if (Character.isLowerCase(c[i]))
                lower++;
            else if (Character.isUpperCase(c[i]))
                capital++;

        }

        // Anything that is not a digit, lower-case letter or upper-case letter counts as a sign,
        // so "ab#1" gives lower 2, digit 1, sign 1.
        sign = length - lower - capital - digit; //利用差值法，得到密码中标识符个数

        boolean isValidPwd;
        if (!pwd.equals(pwd_sure))
            isValidPwd = false;
        else if (pwd.contains(" ") || pwd.contains("'") || pwd.contains("\"") || pwd.contains(";")
                || pwd.contains(":") || pwd.contains("&") || containsInvalidChars(pwd)) {
            showToast(R.string.device_password_rule, Toast.LENGTH_SHORT);
            isValidPwd = false;
        } else if (!(pwd.length() >= 8 && (length != lower && length != capital && length != digit &&
                length != sign))) {
            showToast(R.string.device_password_rule_length, Toast.LENGTH_SHORT);
            isValidPwd = false;
        } else
            isValidPwd = true;
        return isValidPwd;
    }

    /**
     * True when the string contains any character from the class in regEx, that is, an ideograph
     * range plus the listed full-width punctuation.
     */
    public boolean containsInvalidChars(String str)
            throws PatternSyntaxException {
        String regEx = "[\u4e00-\u9fa5。；，：“”（）、？《》]";
        // Wrapping the class in another pair of brackets forms a union that matches the same set
        // of characters.
        String match = "[" + regEx + "]";
        Pattern pattern = Pattern.compile(match);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_button) {
            // Submitting runs the local password check first, so an invalid password only shows a
            // toast and sends nothing.
            if (isPasswordValid()) {
                submit();
            }
        } else if (id == R.id.protocol) {
            stepView.toggleProtocolChecked();
        } else if (id == R.id.change_method) {
            switchVerificationMethod();
        } else if (id == R.id.title_back) {
            exitPage();
        } else if (id == R.id.back_to_login) {
            popToLogin();
        }
    }

    private void popToLogin() {
        // Flag 0 pops every entry above the one named "userLoginStep1Fragment_pad" and keeps that
        // entry on the stack.
        getFragmentManager().popBackStack("userLoginStep1Fragment_pad", 0);
    }

    private void exitPage() {
        KeyboardUtils.hideKeyboard(getActivity());
        getFragmentManager().popBackStack();
    }

    /**
     * For any usage other than Register or ResetPassword nothing happens.
     */
    public void submit() {
        if (stepView.getUsage() == UniAccountUniversalInfo.Usage.Register) {
            registerUser();
        } else if (stepView.getUsage() == UniAccountUniversalInfo.Usage.ResetPassword) {
            resetPassword();
        }
    }

    private void registerUser() {

        final UniAccountUniversalInfo info = buildAccountInfo();
        // A null result means buildAccountInfo already rejected the password and showed its toast,
        // so no progress dialog is opened.
        if (info == null)
            return;
        info.setValideCode(stepView.getValidCode());

        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        // The area code defaults to an empty string when the country argument is absent.
        String areaCode = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        AccountConfig.getAccountService().registerUser(info, areaCode, new ResultCallback() {
            @Override
            public void onResult(Message result) {
                // The callback may arrive after the fragment has been detached; returning early
                // avoids touching a missing activity, and the progress dialog is not dismissed in
                // that case.
                if (!isAdded() || getActivity() == null)
                    return;
                dismissProgressDialog();
                if (result.what == 1) {
                    showToast(R.string.user_register_register_success, 20000);
                    onVerifySuccess(info);
                } else {
                    // On failure the message object is expected to carry a BusinessException.
                    BusinessException e = (BusinessException) result.obj;
                    onVerifyFailure(e);
                }
            }
        });
    }

    private void resetPassword() {
        final UniAccountUniversalInfo info = buildAccountInfo();
        if (info == null)
            return;
        info.setValideCode(stepView.getValidCode());

        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        AccountConfig.getAccountService().resetPassword(info, new ResultCallback() {
            @Override
            public void onResult(Message result) {
                if (!isAdded() || getActivity() == null)
                    return;
                dismissProgressDialog();
                if (result.what == 1) {
                    showToast(R.string.user_forget_pwd_forget_pwd_success, 20000);
                    onVerifySuccess(info);
                } else {
                    BusinessException e = (BusinessException) result.obj;
                    onVerifyFailure(e);
                }
            }
        });
    }

    /**
     * Registration moves on to the pad login step with the new account info, while a reset closes
     * this page and broadcasts the info as an event.
     */
    private void onVerifySuccess(UniAccountUniversalInfo info) {
        if (stepView.getUsage() == UniAccountUniversalInfo.Usage.Register) {
            Bundle fragmentActivityBundle = new Bundle();
            // The info, including the original and encrypted password set in buildAccountInfo, is
            // passed on under USER_VERIFICATION_PARAMETER.
            fragmentActivityBundle.putSerializable("USER_VERIFICATION_PARAMETER", info);
            UserLoginStep2LoginFragment_Pad loginStep2LoginFragment_pad = new UserLoginStep2LoginFragment_Pad();
            loginStep2LoginFragment_pad.setArguments(fragmentActivityBundle);
            ((UserLoginContainActivity_pad) getActivity()).showFragment(loginStep2LoginFragment_pad);
        } else if (stepView.getUsage() == UniAccountUniversalInfo.Usage.ResetPassword) {
            // The page is popped first, then "register_or_forget_success_action" is posted with
            // the same info for whoever listens.
            exitPage();
            Bundle eventData = new Bundle();
            eventData.putSerializable("USER_VERIFICATION_PARAMETER", info);
            new ActionEvent("register_or_forget_success_action", eventData).post();
        }
    }

    private void onVerifyFailure(BusinessException e) {
        switch (e.errorCode) {
            case 23020:
            case 23021:
            case 23022:
                showToast(ErrorMessages.getErrorMessage(e.errorCode, getActivity()), Toast.LENGTH_SHORT);
                break;
            // Both codes use the account-exists dialog when the condition below holds.
            case 23002:
            case 23003:
                // 23002 always means the account exists; 23003 only counts when registering
                if (e.errorCode == 23002 || stepView.getUsage() == UniAccountUniversalInfo.Usage.Register) {
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(R.string.user_register_register_failed_for_exist_email)
                            .setNegativeButton(R.string.common_button_cancel, null)
                            .setPositiveButton(R.string.user_register_register_failed_and_login_now, new CommonAlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    exitPage();
                                }
                            })
                            .show();
                    // The break sits inside the if, so a 23003 outside registration falls through
                    // to default and shows the generic error toast.
                    break;
                }
            default:
                showToast(ErrorMessages.getErrorMessage(e.errorCode, getActivity()), Toast.LENGTH_SHORT);
                break;
        }
    }

    public void switchVerificationMethod() {
        // Switching method replaces this page with a new instance of the same class, whose type
        // comes from ModuleCodeParser.getModuleType applied to the current type.
        Fragment fragment = UserLoginStep2RegisterUserVerificationStep1Fragment_pad.newInstance();
        int oldType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        Bundle args = new Bundle();
        args.putInt("USER_VERIFICATION_TYPE", ModuleCodeParser.getModuleType(oldType));
        // The country argument is copied as is, so a missing value stays missing and registerUser
        // later falls back to an empty area code.
        args.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS"));
        fragment.setArguments(args);
        // The replace is not added to the back stack, and commitAllowingStateLoss lets it run even
        // after the activity state has been saved.
        getFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
    }

    /**
     * Hides the keyboard and returns null with a toast when StringHelper.isPasswordStrong rejects
     * the password; otherwise it fills account type, usage, account and both the plain and
     * encrypted password from stepView.
     */
    private UniAccountUniversalInfo buildAccountInfo() {
        final String strPwd;
        KeyboardUtils.hideKeyboard(getActivity());
        strPwd = stepView.getPassword();
        if (!StringHelper.isPasswordStrong(strPwd)) {
            showToast(R.string.user_register_or_forget_pwd_pwd_setted_too_simple, Toast.LENGTH_SHORT);
            return null;
        }
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(stepView.getAccountType());
        info.setUsage(stepView.getUsage());
        info.setAccount(stepView.getAccount());
        info.setOriginalPassword(stepView.getPassword());
        info.setPassword(PasswordEncryptor.encrypt(stepView.getPassword()));
        return info;
    }

    @Override
    public void onValidCodeClick() {
        // Requesting a code goes through the same strong-password gate as submitting.
        UniAccountUniversalInfo info = buildAccountInfo();
        if (info == null)
            return;
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        AccountConfig.getAccountService().sendValidCode(info, new ResultCallback() {
            @Override
            public void onResult(Message result) {
                if (!isAdded() || getActivity() == null)
                    return;
                dismissProgressDialog();
                if (result.what == 1) {
                    // On success the code field is emptied so the user types the newly sent code.
                    stepView.clearValidCode();
                } else {
                    BusinessException e = (BusinessException) result.obj;

                    // Error 2026 opens a hint dialog whose key depends on whether the account is a
                    // phone number or an email.
                    if (e.errorCode == 2026) {
                        ValidCodeHintDialog.show(getActivity(), stepView.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        showToast(ErrorMessages.getErrorMessage(e.errorCode, getActivity()), Toast.LENGTH_SHORT);
                    }

                }
            }
        });
    }
}
