/*
 * Shows a fixed-size help dialog for soft AP setup. Back presses and outside taps do not close it;
 * only its close button does.
 */
package com.mm.android.pad.devicemanager.adddeivce.softap.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

public class SoftApHelpDialogFragment_pad extends BaseDialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.softap_hlep_dialogfragment, container, false);

    }

    /**
     * Multiplies by screen density and adds 0.5 so the int cast rounds. At density 1.5, 671 dp
     * gives 1006.5 + 0.5, which is 1007 px.
     */
    public int dpToPx(float dpValue) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onResume() {
        // Size, background and cancel settings are applied here, where the dialog's window already
        // exists. The transparent background lets only the layout's own drawing show.
        super.onResume();
        int width = dpToPx(671);
        int height = dpToPx(550);
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected void initViews(View rootView) {
        rootView.findViewById(R.id.tips_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tips_close:
                dismiss();
                break;
        }
    }
}
