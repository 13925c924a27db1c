/*
 * Runs the first cancellation step: the apply button asks the server whether the account can be
 * cancelled. If devices or an open-platform link block it, the step posts a failure event carrying
 * flags. Otherwise it asks the user to confirm sending a code to the account email, requests that
 * code, and on success posts a success event with the verification type and parameter. Navigation
 * is left to the host dialog, which reacts to these events. The title's right button posts the
 * close event.
 */
package com.mm.android.usermodule;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.provider.AccountConfig;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.account.AccountCancellationEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.usermodule.callback.ResultCallback;
import com.mm.android.usermodule.utils.ModuleCodeParser;

public class AccountCancellationFragment_pad extends BaseFragment implements View.OnClickListener {
    private Button applyButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.user_module_fragment_account_cancellation_pad, container, false);
        initView(fragmentView);
        return fragmentView;
    }

    private void initView(View view) {
        initTitleBar(view);
        applyButton = (Button) view.findViewById(R.id.user_module_cancellation_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCancellation();
            }
        });
    }

    private void initTitleBar(View view) {
        // The right title button goes through this fragment's onClick, which posts the close
        // event.
        view.findViewById(R.id.title_right).setOnClickListener(this);
        TextView titleView = (TextView) view.findViewById(R.id.title_center);
        titleView.setText(R.string.user_account_cancellation);
    }

    private void startCancellation() {
        // The progress dialog is dismissed first thing in the callback, whatever the outcome.
        showProgressDialog(R.layout.user_module_progress_dialog);
        AccountConfig.getAccountProvider().checkAccountCancellation(new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                dismissProgressDialog();
                // Success needs both what == 1 and arg1 == 0, and only then is obj cast to
                // AccountCancellationInfo. A failure whose obj is not a BusinessException shows no
                // message.
                if (msg.what == 1 && msg.arg1 == 0) {
                    AccountCancellationInfo info = (AccountCancellationInfo) msg.obj;
                    handleCheckCancellationResult(info);
                } else if (msg.obj instanceof BusinessException) {
                    // The callback can arrive after the fragment has left its activity, and the
                    // error lookup needs that activity as a context.
                    if (getActivity() == null) {
                        return;
                    }
                    BusinessException e = (BusinessException) msg.obj;
                    String message = ErrorMessages.getErrorMessage(e.errorCode, getActivity());
                    showToast(message, 0);
                }
            }
        });
    }

    private void handleCheckCancellationResult(AccountCancellationInfo info) {
        if (info == null) {
            LogUtil.log("32752","handleCheckCancellationResult - > info == null");
            return;
        }
        LogUtil.log("32752","handleCheckCancellationResult - > " + info.toString());
        // Any one of the three conditions blocks cancellation. Bound and shared devices are merged
        // into a single flag. For example, shared true, bound false and open-platform false posts
        // (true, false), so the failure screen shows only the device row.
        if (info.isHasBindDev() || info.isHasShareDev() || info.isOpenPlatformUser()) {
            postFailedEvent(info.isHasBindDev() || info.isHasShareDev(), info.isOpenPlatformUser());
        } else {
            showConfirmDialog();
        }
    }

    private void postFailedEvent(boolean hasBindDev, boolean isOpenPlatformUser) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasBindDev", hasBindDev);
        bundle.putBoolean("isOpenPlatformUser", isOpenPlatformUser);
        AccountCancellationEvent accountCancellationEvent = new AccountCancellationEvent("account_cancellation_go_failed_fragment_action", bundle);
        accountCancellationEvent.post();
    }

    private void showConfirmDialog() {
        if (getActivity() == null) {
            return;
        }
        // The same stored email is shown masked in the message and passed unmasked into the
        // change-email request info.
        UniUserInfo uniUserInfo = AccountConfig.getAccountProvider().getUserInfo();
        String message = getResources().getString(R.string.user_account_valid_code_sent_to_email_address,
                StringHelper.formatEmail(uniUserInfo.getEmail()));
        final UniAccountUniversalInfo changeEmailInfo = UniAccountUniversalInfo.createChangeEmailInfo(uniUserInfo.getEmail(), UniAccountUniversalInfo.Usage.AccountCancellation);
        // The type is computed once here and captured, with changeEmailInfo, by the confirm
        // listener.
        final int verificationType = ModuleCodeParser.parseCode(1073741824 , 8);
        // The cancel button has no listener, so cancelling only closes the alert and no code is
        // sent.
        new LCAlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(R.string.mobile_common_cancel, null)
                .setPositiveButton(R.string.mobile_common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog lcAlertDialog, int i, boolean b) {
                        requestVerificationCode(changeEmailInfo, verificationType);
                    }
                })
                .create()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    private void requestVerificationCode(final UniAccountUniversalInfo info, final int verificationType) {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        AccountConfig.getAccountService().sendValidCode(info, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                dismissProgressDialog();
                // Only what == 1 is checked here, unlike the check call above, which also requires
                // arg1 == 0.
                if (msg.what == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("USER_VERIFICATION_TYPE", verificationType);
                    // These two keys travel through the host dialog into the arguments of the
                    // next-step fragment.
                    bundle.putSerializable("USER_VERIFICATION_PARAMETER", info);
                    AccountCancellationEvent accountCancellationEvent = new AccountCancellationEvent("account_cancellation_go_success_fragment_action", bundle);
                    accountCancellationEvent.post();
                } else if (msg.obj instanceof BusinessException) {
                    if (getActivity() == null) {
                        return;
                    }
                    BusinessException e = (BusinessException) msg.obj;
                    String message = ErrorMessages.getErrorMessage(e.errorCode, getActivity());
                    showToast(message, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the right title button is wired to this listener; the apply button has its own.
        if (v.getId() == R.id.title_right) {
            AccountCancellationEvent accountCancellationEvent = new AccountCancellationEvent("account_cancellation_close_action");
            accountCancellationEvent.post();
        }
    }
}
