/*
 * Runs the tablet account-cancellation flow in a fixed-size dialog that cannot be cancelled, with
 * each step shown as a child fragment in one frame. The dialog registers with the default EventBus
 * in onCreate and unregisters in onDestroy. The first step is loaded once the view exists. Later
 * steps are chosen by AccountCancellationEvent codes that the child fragments post: one code
 * closes the dialog, one shows the failure screen and one shows the next verification step. Each
 * of those steps receives the bundle carried by the event. A plain "logout" string event clears
 * the login info and closes the dialog.
 */
package com.mm.android.usermodule;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.provider.AccountConfig;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.AccountCancellationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountCancellationDialogFragment_pad extends BaseDialogFragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // The subscriber takes the base event type, so every BaseEvent posted on the bus arrives
        // here, and anything that is not an AccountCancellationEvent is dropped.
        if (!(event instanceof AccountCancellationEvent)) {
            return;
        }
        // Codes are matched by exact string, and an unrecognised code does nothing.
        if ("account_cancellation_close_action".equals(event.getCode())) {
            dismiss();
        } else if ("account_cancellation_go_failed_fragment_action".equals(event.getCode())) {
            AccountCancellationEvent accountCancellationEvent = (AccountCancellationEvent) event;
            // The bundle holds the hasBindDev and isOpenPlatformUser flags built by the check
            // step, which the failure screen reads to choose its rows.
            showCancellationFailedFragment(accountCancellationEvent.getBundle());
        } else if ("account_cancellation_go_success_fragment_action".equals(event.getCode())) {
            AccountCancellationEvent accountCancellationEvent = (AccountCancellationEvent) event;
            // The bundle holds the verification type and parameter set after the code was sent.
            showUserChangeStep2Fragment(accountCancellationEvent.getBundle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(String event) {
        // Only the exact string "logout" acts here, and any other String posted on the bus is
        // ignored.
        if ("logout".equals(event)) {
            AccountConfig.getAccountProvider().setLoginInfo("", "");
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // With cancelling turned off, the back key and outside touches do not close the dialog. It
        // closes only through the close event or the logout message.
        setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.dmss_user_module_account_cancellation_dialogfragment_pad, container, false);
        return fragmentView;
    }

    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 611 dp at
        // density 1.5 gives 916.5, plus 0.5 is 917.0, cast to 917.
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fixed dialog size in dp with a transparent background
        int width = dpToPx(611);
        int height = dpToPx(500);
        // The size is applied on every resume, so it is set again when the dialog comes back to
        // the foreground.
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first step is loaded only once the view, and so the container frame, exists. A dialog
        // that the system rebuilt keeps the step it restored.
        if (savedInstanceState == null) {
            showCancellationFragment();
        }
    }

    /**
     * Every step replaces the contents of the same frame and is put on the child back stack, so a
     * step that pops the stack returns to the one before it.
     */
    protected void showCancellationFragment() {
        AccountCancellationFragment_pad fragment = new AccountCancellationFragment_pad();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.account_cancellation_framelayout, fragment);
        fragmentTransaction.addToBackStack(null);
        // Step changes are triggered by bus events, which can arrive after state has been saved.
        // Allowing state loss lets the commit go through then instead of throwing, though that
        // step may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void showCancellationFailedFragment(Bundle bundle) {
        CancellationFailedFragment_pad fragment = new CancellationFailedFragment_pad();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.account_cancellation_framelayout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void showUserChangeStep2Fragment(Bundle bundle) {
        UserChangeStep2Fragment_pad fragment = new UserChangeStep2Fragment_pad();
        // The flag is written into the event's own bundle, which is then handed to the new
        // fragment as its arguments.
        bundle.putBoolean("isDialog", true);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.account_cancellation_framelayout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
