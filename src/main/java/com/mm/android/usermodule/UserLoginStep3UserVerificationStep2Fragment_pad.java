/*
 * Handles the pad step where the user enters only a verification code for an account chosen
 * earlier, acting as presenter for a VerificationStep2Fragment view. initData reads the account
 * info from the USER_VERIFICATION_PARAMETER argument into verificationInfo and shows where the
 * code was sent. Submitting adds the entered code to that same object and sends it to registerUser
 * or resetPassword, depending on stepView's usage. Success returns the info to the calling
 * activity as an RESULT_OK result and finishes it, while failures are shown inline, in a dialog or
 * as a toast, according to the error code.
 */
package com.mm.android.usermodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.TextWatcherAdapter;
import com.mm.android.provider.AccountConfig;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.android.usermodule.widget.ValidCodeHintDialog;

public class UserLoginStep3UserVerificationStep2Fragment_pad extends FragmentPresenter<VerificationStep2Fragment>
        implements View.OnClickListener, ValidEditTextView_pad.OnValidCodeClickListener {

    /**
     * Shared state for the whole step: it is set once in initData, then changed in place by submit
     * and sent by every service call.
     */
    public UniAccountUniversalInfo verificationInfo;

    @Override
    protected Class<? extends VerificationStep2Fragment> getPresenterClass() {
        // The view class is picked from the USER_VERIFICATION_TYPE argument, defaulting to 0.
        return VerificationStep2Fragment.getFragmentClass(getArguments().getInt("USER_VERIFICATION_TYPE", 0));
    }

    @Override
    protected void initViews() {

        stepView.setOnClickListeners(this, R.id.submit_button, R.id.title_back, R.id.back_to_login);

        stepView.setValidCodeClickListener(this);

        stepView.addValidCodeWatcher(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Here the submit button only needs a non-blank code, because account and password
                // were fixed in the earlier step.
                stepView.setSubmitEnabled(s.toString().trim().length() != 0);
            }
        });
    }

    @Override
    protected void initData() {
        // Without this argument the method returns early and verificationInfo stays null. submit
        // and onValidCodeClick both expect it to be set.
        verificationInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        if (verificationInfo == null)
            return;

        // Phone and email accounts are both passed through StringHelper.formatEmail into their own
        // sentence; any other account type shows the raw account text.
        String accountInputText = verificationInfo.getAccount();
        if (verificationInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            accountInputText = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number,
                    StringHelper.formatEmail(accountInputText));
        } else if (verificationInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Email) {
            accountInputText = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address,
                    StringHelper.formatEmail(accountInputText));
        }
        stepView.setValidCodeTip(accountInputText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_button) {
            submit();
        } else if (id == R.id.title_back) {
            goBack();
        } else if (id == R.id.back_to_login) {
            backToLogin();
        }
    }

    private void backToLogin() {
        // greenChannel makes ARouter skip its interceptors for this jump to the login activity,
        // which is started from the application context before this activity finishes.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                .greenChannel()
                .navigation(getActivity().getApplicationContext());
        getActivity().finish();
    }

    public void submit() {
        // The code is written onto verificationInfo here and again in registerAccount or
        // resetPassword; both writes take the same value from stepView.
        verificationInfo.setValideCode(stepView.getValidCode());
        if (stepView.getUsage() == UniAccountUniversalInfo.Usage.Register) {
            registerAccount();
        } else if (stepView.getUsage() == UniAccountUniversalInfo.Usage.ResetPassword) {
            resetPassword();
        }
    }

    private void registerAccount() {
        // info is the shared verificationInfo, not a copy, so the code set here stays on the
        // object later returned by finishWithResult.
        final UniAccountUniversalInfo info = verificationInfo;
        info.setValideCode(stepView.getValidCode());

        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        // An absent country argument becomes an empty area code.
        String areaCode = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        AccountConfig.getAccountService().registerUser(info, areaCode, new ResultCallback() {
            @Override
            public void onResult(Message result) {
                // Late callbacks for a detached fragment are ignored, leaving the progress dialog
                // as it is.
                if (!isAdded() || getActivity() == null)
                    return;
                dismissProgressDialog();
                if (result.what == 1) {
                    showToast(R.string.user_register_register_success, 20000);
                    finishWithResult();
                } else {
                    BusinessException e = (BusinessException) result.obj;
                    onVerifyFailure(e);
                }
            }
        });
    }

    private void resetPassword() {
        final UniAccountUniversalInfo info = verificationInfo;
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
                    finishWithResult();
                } else {
                    BusinessException e = (BusinessException) result.obj;
                    onVerifyFailure(e);
                }
            }
        });
    }

    /**
     * The updated account info goes back to the activity that started this one, under
     * USER_VERIFICATION_PARAMETER, with RESULT_OK, and the activity then closes.
     */
    private void finishWithResult() {
        stepView.hideError();
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", verificationInfo);
        data.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void onVerifyFailure(BusinessException e) {
        switch (e.errorCode) {
            case 23020:
            case 23021:
            case 23022:
                // Codes 23020 to 23022 are shown in the view's inline error area, not as a toast.
                stepView.showError(ErrorMessages.getErrorMessage(e.errorCode, getActivity()));
                break;
            case 23002:
            case 23003:
                // 23002 always means the account exists; 23003 only counts when registering
                if (e.errorCode == 23002 || stepView.getUsage() == UniAccountUniversalInfo.Usage.Register) {
                    showAccountExistsDialog();
                    // The break is inside the if, so a 23003 outside registration falls through to
                    // the default toast.
                    break;
                }

            default:
                showToast(ErrorMessages.getErrorMessage(e.errorCode, getActivity()), Toast.LENGTH_SHORT);
                break;
        }
    }

    private void showAccountExistsDialog() {
        // The message names a phone or an email as the existing account, based on the view's
        // account type.
        int res = stepView.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
                R.string.user_register_register_failed_for_exist_phone : R.string.user_register_register_failed_for_exist_email;
        new LCAlertDialog.Builder(getActivity())
                .setMessage(res)
                .setNegativeButton(R.string.common_button_cancel, null)
                .setPositiveButton(R.string.user_register_register_failed_and_login_now, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checkboxChecked) {

                        // "Login now" only finishes this activity; the cancel button has no
                        // listener and simply closes the dialog.
                        getActivity().finish();
                    }
                })
                .create().show(getActivity().getSupportFragmentManager(), null);
    }

    private void goBack() {
        // With more than one back-stack entry the top fragment is popped; otherwise the whole
        // activity is finished.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onValidCodeClick() {
        // No password check runs here, because verificationInfo was built in the earlier step; the
        // code request is sent with it as it stands.
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        AccountConfig.getAccountService().sendValidCode(this.verificationInfo, new ResultCallback() {
            @Override
            public void onResult(Message result) {
                if (!isAdded() || getActivity() == null)
                    return;
                dismissProgressDialog();
                if (result.what == 1) {
                    stepView.clearValidCode();
                } else {
                    BusinessException e = (BusinessException) result.obj;

                    // 2026 shows the hint dialog for the account's channel, phone or email, and
                    // every other code shows the generic error toast.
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
