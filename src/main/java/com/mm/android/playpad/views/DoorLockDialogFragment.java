package com.mm.android.playpad.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;

/**
 * Lists the door locks of the door station playing; the one tapped is asked to open.
 */
public class DoorLockDialogFragment extends DialogFragment {
    private DoorPreviewPresenter presenter;

    public void setPresenter(DoorPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (presenter == null) {
            // rebuilt by the system (the activity was recreated) without its page's presenter
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        String[] locks = new String[presenter.getLockCount()];
        for (int i = 0; i < locks.length; i++) {
            locks[i] = getString(R.string.door_lock, i + 1);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.door_open)
                .setItems(locks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onLockSelected(which);
                    }
                })
                .create();
    }
}
