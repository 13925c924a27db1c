/*
 * Shows the dialog layout without a title, marks the row of the current type, and listens for
 * clicks on every row itself. The type is the row's position in TYPE_VIEWS minus one, both when
 * marking the current row and when posting the choice as a CloseSelectEvent.
 */
package com.mm.android.pad.devicelist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * Dialog for choosing the record type of playback: all (-1), normal (0), alarm (1), motion (2) or
 * smart (3). The current type is shown selected; a tap posts the chosen one and closes.
 */
public class RecordTypeDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Order matters: position 0 is type -1 and position 4 is type 3.
     */
    private static final int[] TYPE_VIEWS = {R.id.record_type_all, R.id.record_type_normal, R.id.record_type_alarm,
            R.id.record_type_motion, R.id.record_type_smart};

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_record_type, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.common_bg_shape);
        // No arguments and no "playbackType" both mean -1, which marks the first row.
        int playbackType = getArguments() == null ? -1 : getArguments().getInt("playbackType", -1);
        for (int i = 0; i < TYPE_VIEWS.length; i++) {
            View typeView = v.findViewById(TYPE_VIEWS[i]);
            typeView.setSelected(i - 1 == playbackType);
            typeView.setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < TYPE_VIEWS.length; i++) {
            // A view with any other id falls through the loop, so nothing is posted and the dialog
            // stays open.
            if (TYPE_VIEWS[i] == view.getId()) {
                CloseSelectEvent closeSelectEvent = new CloseSelectEvent("close_record_type_select");
                Bundle bundle = new Bundle();
                bundle.putInt("playbackType", i - 1);
                closeSelectEvent.setBundle(bundle);
                closeSelectEvent.post();
                dismiss();
            }
        }
    }
}
