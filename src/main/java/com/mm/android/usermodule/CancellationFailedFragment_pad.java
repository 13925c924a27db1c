/*
 * Explains why cancellation was refused. It reads two boolean flags from its arguments, shows a
 * row for each reason that holds, and hides the other. The back button pops the stack and returns
 * to the previous step in the host dialog.
 */
package com.mm.android.usermodule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;

public class CancellationFailedFragment_pad extends BaseFragment {
    private RelativeLayout hasBindDevLayout;
    private RelativeLayout openPlatformUserLayout;
    private TextView numTwoText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // the container.
        View fragmentView = inflater.inflate(R.layout.user_module_account_cancellation_failed_fragment_pad, null);
        initView(fragmentView);
        return fragmentView;
    }

    private void initView(View view) {
        initTitleBar(view);
        hasBindDevLayout = (RelativeLayout) view.findViewById(R.id.has_bind_dev_rl);
        openPlatformUserLayout = (RelativeLayout) view.findViewById(R.id.is_open_platform_user_rl);
        numTwoText = (TextView) view.findViewById(R.id.num_two);
        Bundle bundle = getArguments();
        // Without arguments, both rows keep the visibility given in the layout.
        if (bundle != null) {
            boolean hasBindDev = bundle.getBoolean("hasBindDev", false);
            // A missing key defaults to false, which hides that row.
            boolean isOpenPlatormUser = bundle.getBoolean("isOpenPlatformUser", false);
            hasBindDevLayout.setVisibility(hasBindDev ? View.VISIBLE : View.GONE);
            openPlatformUserLayout.setVisibility(isOpenPlatormUser ? View.VISIBLE : View.GONE);
            // Only the open platform item is shown, so it becomes the first entry
            if (hasBindDev == false && isOpenPlatormUser == true) {
                numTwoText.setText("1.");
            }
        }
    }

    private void initTitleBar(View view) {
        view.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because every step was added to the back stack, popping it shows the previous
                // step again.
                getFragmentManager().popBackStack();
            }
        });
        TextView titleView = (TextView) view.findViewById(R.id.title_center);
        titleView.setText(R.string.user_account_cancellation);
    }
}
