/*
 * Shows a fixed-size tips dialog that cannot be cancelled and closes through the close view wired
 * in onViewCreated. onResume sizes the window from dp values each time the dialog comes to the
 * foreground.
 */
package com.mm.android.pad.devicemanager.adddeivce.deviceinit.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

public class InitWifi5GTipsDialogFragment_pad extends BaseDialogFragment implements View.OnClickListener{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.init_wifi_5g_tips_dialogfragment_pad, container, false);
    }

    public int dpToPx(float dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 671 dp at density 1.5 gives 1006.5, plus 0.5 is 1007.0,
        // which truncates to 1007.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();
        int width = dpToPx(671);
        int height= dpToPx(550);
        getDialog().getWindow().setLayout(width, height);
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // A back press or an outside touch no longer dismisses it, so the dialog is closed through
        // tips_close.
        setCancelable(false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindCloseListener(view);
    }

    protected void bindCloseListener(View titleView) {
        titleView.findViewById(R.id.tips_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tips_close:
                dismiss();
       }
    }


}
