package com.mm.android.playpad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.unifiedapimodule.commonApi.IDMSSPlayCompatible;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The play module's compatibility provider: the preview's tools lead to the pages that serve them.
 */
public class PlayCompatibleProvider implements IDMSSPlayCompatible {

    @Override
    public void init(Context context) {
    }

    /** The snapshots are local files: opens the local files page. */
    @Override
    public void openSnapshot(Activity activity, Bundle bundle) {
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.localfile, bundle);
    }

    /** Talks to the device of the preview's selected window, or stops talking. */
    @Override
    public void startTalk(Fragment fragment) {
        boolean talking = ((PreviewPresenter) ((BasePreviewFragment) fragment).getPresenter()).startTalk();
        Toast.makeText(fragment.getActivity(), talking ? R.string.play_talk_started : R.string.play_talk_stopped, Toast.LENGTH_SHORT).show();
    }

    /** Opens playback on the channels ("gIds"). */
    @Override
    public void selectPlayback(Fragment fragment, List<Integer> channels, String title) {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", new ArrayList<Integer>(channels));
        bundle.putString("title", title);
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.playback, bundle);
    }

    @Override
    public void openPlayback(Activity activity, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("playbackType", type);
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.playback, bundle);
    }

    /** The device's function menu, as the device manager opens it. */
    @Override
    public void openDeviceDetail(Activity activity, Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putString("device_manager_3page_flag_key", "device_manager_function_fragment_flag");
        new FragmentFlagEvent("device_manager_3page_action", bundle).post();
    }
}
