/*
 * Acts as presenter for a ChangePasswordStep1Fragment view (stepView), reused here for account
 * changes confirmed by an e-mail code. initViews sets the view up for the usage read from the
 * arguments and wires the e-mail watcher and the clicks. Every edit or terms toggle reruns
 * updateSubmit, which gates the submit button. Submit sends the code through AccountService and,
 * on success, posts an AccountPageEvent carrying the type, the request info and the step-two flag.
 */
package com.mm.android.usermodule;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.eventbus.event.account.AccountPageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.TextWatcherAdapter;
import com.mm.android.provider.AccountConfig;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.android.usermodule.utils.ModuleCodeParser;
import com.mm.android.usermodule.widget.ValidCodeHintDialog;

/**
 * First step of an account change that a code confirms (change of the bound e-mail, account info
 * export): the e-mail address and the terms; the submit sends the code there and asks the main
 * frame for the code step. The verification type comes in USER_VERIFICATION_TYPE.
 */
public class UserChangeStep1Fragment_pad extends FragmentPresenter<ChangePasswordStep1Fragment> implements View.OnClickListener {

    @Override
    protected Class<? extends ChangePasswordStep1Fragment> getPresenterClass() {
        return ChangePasswordStep1Fragment.class;
    }

    /** The usage of a verification type (ModuleCodeParser: 7 export, 8 cancel, else e-mail change). */
    static UniAccountUniversalInfo.Usage usageOf(int type) {
        // parseUsage turns the raw type into a usage code; only 7 and 8 are singled out, and every
        // other code means e-mail change.
        switch (ModuleCodeParser.parseUsage(type)) {
            case 7:
                return UniAccountUniversalInfo.Usage.AccountInfoExport;
            case 8:
                return UniAccountUniversalInfo.Usage.AccountCancellation;
            default:
                return UniAccountUniversalInfo.Usage.ChangeEmail;
        }
    }

    /**
     * Any usage other than export and cancellation gets the e-mail change title.
     */
    static int titleOf(UniAccountUniversalInfo.Usage usage) {
        if (usage == UniAccountUniversalInfo.Usage.AccountInfoExport) {
            return R.string.user_account_info_export;
        } else if (usage == UniAccountUniversalInfo.Usage.AccountCancellation) {
            return R.string.user_account_cancellation;
        }
        return R.string.user_account_change_email;
    }

    @Override
    protected void initViews() {
        stepView.setTitle(titleOf(usage()));
        stepView.setIconResource(R.drawable.user_module_icon_account_email);
        stepView.setAccountHint(R.string.user_register_or_forget_pwd_please_input_email);
        stepView.setCountryTipVisible(false);
        stepView.setSubmitText(R.string.user_verify_get_valid_code);
        stepView.setProtocolText(getString(R.string.user_register_service_policy), getString(R.string.user_register_privacy_policy),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        AccountConfig.getNavigator().goUserPolicy(getActivity());
                    }
                }, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        AccountConfig.getNavigator().goPrivacyPolicy(getActivity());
                    }
                });
        stepView.bindEmailWatcher(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmit();
            }
        });
        // One listener, this, handles submit, the terms line and the back arrow; onClick tells
        // them apart by id.
        stepView.setOnClickListeners(this, R.id.submit_button, R.id.protocol, R.id.title_left);
        // Sets the button's first state before any edit happens.
        updateSubmit();
    }

    private UniAccountUniversalInfo.Usage usage() {
        // A missing USER_VERIFICATION_TYPE reads as 0 and goes through usageOf like any other
        // value.
        return usageOf(getArguments().getInt("USER_VERIFICATION_TYPE", 0));
    }

    private void updateSubmit() {
        // Enabled only for a valid e-mail when the terms are hidden or ticked: a valid address
        // with visible unticked terms stays disabled until a tap on the terms line toggles the
        // tick.
        stepView.setSubmitEnabled(StringHelper.isValidEmail(stepView.getAccount())
                && (!stepView.isProtocolVisible() || stepView.isProtocolChecked()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_button) {
            sendValidCode();
        } else if (id == R.id.protocol) {
            stepView.toggleProtocolChecked();
            updateSubmit();
        } else if (id == R.id.title_left) {
            getFragmentManager().popBackStack();
        }
    }

    private void sendValidCode() {
        // Built once and captured, so the same info object is sent now and handed to the code step
        // on success.
        final UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(stepView.getAccount(), usage());
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        AccountConfig.getAccountService().sendValidCode(info, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // The reply can arrive after the fragment has left its activity; returning here
                // keeps getArguments and getActivity from being used on a detached fragment.
                if (!isAdded()) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    Bundle bundle = new Bundle();
                    // The code step gets the type this step was opened with, the info the code was
                    // sent for, and the flag that picks the change step-two page.
                    bundle.putInt("USER_VERIFICATION_TYPE", getArguments().getInt("USER_VERIFICATION_TYPE", 0));
                    bundle.putSerializable("USER_VERIFICATION_PARAMETER", info);
                    bundle.putString("account_3page_flag_key", "account_user_change_step2_flag_key");
                    new AccountPageEvent("account_3page_action", bundle).post();
                } else if (((BusinessException) msg.obj).errorCode == 2026) {
                    ValidCodeHintDialog.show(getActivity(), "GetValidCodeToEmail");
                } else {
                    // Every other failure shows the text that ErrorMessages gives for msg.arg1.
                    showToast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
