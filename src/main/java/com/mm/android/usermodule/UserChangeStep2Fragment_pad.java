/*
 * Takes the verification code for an e-mail change, an account data export or an account
 * cancellation, and sends it to the cloud. initViews reads the request info from the arguments and
 * sets up the page. submit sends the code to the provider call that matches the info's usage.
 * onChanged then acts on success, and onValidCodeClick asks for a new code. Each handler reads the
 * info field. The base page runs initViews once the view exists, so the info must be there before
 * any click can arrive. Results come back on the main thread through ResultCallback, where what ==
 * 1 means success.
 */
package com.mm.android.usermodule;

import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.TextWatcherAdapter;
import com.mm.android.provider.AccountConfig;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.android.usermodule.widget.ValidCodeHintDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Code step of an account change: shows where the code went, counts down to the next one, and
 * with the code changes the e-mail, requests the export or cancels the account (then "logout").
 * The code went out before this step opens; USER_VERIFICATION_PARAMETER says to whom and why.
 */
public class UserChangeStep2Fragment_pad extends FragmentPresenter<ChangePasswordStep2Fragment>
        implements View.OnClickListener, ValidEditTextView_pad.OnValidCodeClickListener {
    /**
     * Set only in initViews; submit, onChanged and onValidCodeClick read its usage and account.
     */
    private UniAccountUniversalInfo info;

    @Override
    protected Class<? extends ChangePasswordStep2Fragment> getPresenterClass() {
        return ChangePasswordStep2Fragment.class;
    }

    @Override
    protected void initViews() {
        // The arguments must carry a UniAccountUniversalInfo under this key, or the next line
        // fails on a null info.
        info = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        stepView.setTitle(UserChangeStep1Fragment_pad.titleOf(info.getUsage()));
        stepView.setValidCodeTip(getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address,
                StringHelper.formatEmail(info.getAccount())));
        // The extra tip shows only for account cancellation.
        stepView.setTipVisible(info.getUsage() == UniAccountUniversalInfo.Usage.AccountCancellation);
        stepView.setSubmitText(R.string.mobile_common_confirm);
        // Submit starts off and follows the field's trimmed text: "  " keeps it off, " 123 " turns
        // it on.
        stepView.setSubmitEnabled(false);
        stepView.addValidCodeWatcher(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                stepView.setSubmitEnabled(s.toString().trim().length() != 0);
            }
        });
        stepView.setValidCodeClickListener(this);
        stepView.setOnClickListeners(this, R.id.submit_button, R.id.title_left);
        stepView.clearValidCode();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_button) {
            submit();
        } else if (v.getId() == R.id.title_left) {
            // Back pops this step off the stack, returning to the step that pushed it.
            getFragmentManager().popBackStack();
        }
    }

    private void submit() {
        String code = stepView.getValidCode();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // The reply can arrive after the fragment has left its activity; then nothing is
                // touched, not even the progress dialog.
                if (!isAdded()) {
                    return;
                }
                dismissProgressDialog();
                // On failure, arg1 holds the error code, which becomes the message shown under the
                // field.
                if (msg.what == 1) {
                    onChanged();
                } else {
                    stepView.showError(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                }
            }
        };
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        // Any usage other than cancellation or export goes to changeEmail, with the info's account
        // as the address.
        if (info.getUsage() == UniAccountUniversalInfo.Usage.AccountCancellation) {
            AccountConfig.getAccountProvider().cancelAccount(code, callback);
        } else if (info.getUsage() == UniAccountUniversalInfo.Usage.AccountInfoExport) {
            AccountConfig.getAccountProvider().exportAccountInfo(code, callback);
        } else {
            AccountConfig.getAccountProvider().changeEmail(info.getAccount(), code, callback);
        }
    }

    /** The cancelled account logs out; the other changes close both steps (the export its page too). */
    private void onChanged() {
        if (info.getUsage() == UniAccountUniversalInfo.Usage.AccountCancellation) {
            showToast(R.string.user_account_cancellation_done, Toast.LENGTH_SHORT);
            // For cancellation the page is left in place, and the subscribers of the "logout"
            // event handle what follows.
            EventBus.getDefault().post("logout");
            return;
        }
        showToast(info.getUsage() == UniAccountUniversalInfo.Usage.AccountInfoExport
                ? R.string.user_account_info_export_requested : R.string.user_account_change_email_done, Toast.LENGTH_SHORT);
        // Two pops remove this step and then the step pushed before it.
        getFragmentManager().popBackStack();
        getFragmentManager().popBackStack();
        if (info.getUsage() == UniAccountUniversalInfo.Usage.AccountInfoExport) {
            // Posted after the pops, so the export event reaches whatever page is showing by then.
            new BaseEvent("accountInfoExport").post();
        }
    }

    @Override
    public void onValidCodeClick() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        AccountConfig.getAccountService().sendValidCode(info, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (!isAdded()) {
                    return;
                }
                dismissProgressDialog();
                // A new code was sent, so the old text is cleared.
                if (msg.what == 1) {
                    stepView.clearValidCode();
                } else if (((BusinessException) msg.obj).errorCode == 2026) {
                    ValidCodeHintDialog.show(getActivity(), "GetValidCodeToEmail");
                } else {
                    showToast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
