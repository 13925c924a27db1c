/*
 * Opens the main page, routes to the local display settings and shows a guide dialog for the main
 * module. startPage reuses an existing CCTVMainActivity rather than stacking a new one, and passes
 * its extras on.
 */
package com.mm.android.pad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.commonmodule.action.DisplayRequest;
import com.mm.android.pad.p_main.CCTVMainActivity;
import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;

/**
 * The main module's compatibility provider.
 */
public class MainCompatibleProvider implements IDMSSCompatible {

    @Override
    public void init(Context context) {
    }

    @Override
    public void startPage(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        // CLEAR_TOP removes any activities above an existing main page, and SINGLE_TOP hands that
        // page the intent through onNewIntent instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(extras);
        // Position is a decimal index into FunctionMode's values, so "2" picks the third mode. A
        // value that is not a number, or an index out of range, throws.
        if (extras.getString("Position") != null) {
            intent.putExtra("seria_param", MainNativationHelper.FunctionMode.values()[Integer.parseInt(extras.getString("Position"))]);
        }
        activity.startActivity(intent);
    }

    /** The memory playback switch is in the local settings. */
    @Override
    public void openMemoryPlaybackSetting(Activity activity) {
        new DisplayRequest("display_local_config").post();
    }

    @Override
    public void showGuide(Activity activity, java.util.ArrayList<Integer> messages, String type, android.support.v4.app.Fragment fragment) {
        // Each message is a string resource id and goes on its own line below the guide text. The
        // OK button only closes the dialog.
        StringBuilder text = new StringBuilder(activity.getString(com.mm.android.direct.gdmsspadLite.R.string.guide_singleopen_pic));
        for (Integer message : messages) {
            text.append('\n').append(activity.getString(message));
        }
        new android.app.AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
