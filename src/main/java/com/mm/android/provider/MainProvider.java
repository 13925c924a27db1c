/*
 * Implements IDMSSMain by building a new fragment for each main-frame function on every call.
 * Pages that take input get it as fragment arguments through withArguments. Playback adds the play
 * mode to the caller's bundle, and file play wraps the path in a new bundle. Three methods build
 * the same BasePlayFragment and differ only in the arguments they pass.
 */
package com.mm.android.provider;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.pad.alarmboxcontrol.AlarmBoxFragment_pad;
import com.mm.android.pad.cloudstorage.CloudStorageFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceManagerFragment_pad;
import com.mm.android.pad.favorite.FavoriteTreeFragment_pad;
import com.mm.android.pad.localfile.LocalFileFragment_pad;
import com.mm.android.pad.messagecenter.PushCenterFragment_pad;
import com.mm.android.pad.personcenter.PersonCenterFragment_pad;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playpad.preview.camera.PreviewFragment;
import com.mm.android.playpad.preview.door.DoorPreviewFragment;
import com.mm.android.unifiedapimodule.commonApi.IDMSSMain;

/**
 * The main module: creates the page of each function of the main frame.
 */
public class MainProvider implements IDMSSMain {

    @Override
    public void init(Context context) {
    }

    @Override
    public Fragment createPreviewFragment(Bundle bundle) {
        return withArguments(new PreviewFragment(), bundle);
    }

    @Override
    public Fragment createPlaybackFragment(Bundle bundle, int playMode) {
        // A null bundle is replaced by an empty one, while a non-null one is the caller's own
        // object and so gains the play_mode key too; for example, playMode 2 gives arguments with
        // play_mode 2.
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putInt("play_mode", playMode);
        return withArguments(new PlayParentFragment(), args);
    }

    @Override
    public Fragment createPreviewNavFragment(Bundle bundle) {
        // Same fragment class as cloud playback and file play; only the bundle passed differs.
        return withArguments(new BasePlayFragment(), bundle);
    }

    @Override
    public Fragment createCloudFragment() {
        return new CloudStorageFragment_pad();
    }

    @Override
    public Fragment createAlarmBoxFragment() {
        return new AlarmBoxFragment_pad();
    }

    @Override
    public Fragment createDeviceManagerFragment() {
        return new DeviceManagerFragment_pad();
    }

    @Override
    public Fragment createMessageFragment() {
        return new PushCenterFragment_pad();
    }

    @Override
    public Fragment createDoorFragment(Bundle bundle) {
        return withArguments(new DoorPreviewFragment(), bundle);
    }

    @Override
    public Fragment createSettingsFragment() {
        return new PersonCenterFragment_pad();
    }

    @Override
    public Fragment createCloudPlaybackFragment(Bundle bundle) {
        return withArguments(new BasePlayFragment(), bundle);
    }

    @Override
    public Fragment createFilePlayFragment(String path) {
        Bundle args = new Bundle();
        // A new bundle holding only the path, under string_param.
        args.putString("string_param", path);
        return withArguments(new BasePlayFragment(), args);
    }

    @Override
    public Fragment createLocalFileFragment() {
        return new LocalFileFragment_pad();
    }

    @Override
    public Fragment createFavoriteFragment() {
        return new FavoriteTreeFragment_pad();
    }

    /** The menu can be reordered unless the user locked it ("menu_locked" in the menu settings). */
    @Override
    public boolean isMenuLocked() {
        // Read from the main_menu preferences on each call, so a change is seen the next time this
        // is asked; false when never set.
        return MyApplication.getInstance().getSharedPreferences("main_menu", 0).getBoolean("menu_locked", false);
    }

    private static Fragment withArguments(Fragment fragment, Bundle bundle) {
        // Called with a null bundle, the fragment is left without arguments.
        fragment.setArguments(bundle);
        return fragment;
    }
}
