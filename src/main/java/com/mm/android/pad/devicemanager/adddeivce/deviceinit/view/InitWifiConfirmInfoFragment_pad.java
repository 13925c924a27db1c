/*
 * Shows a confirmation page for the Wi-Fi step and moves on when told to. initView posts the title
 * and right-hand text. onMessageEvent calls goNext only for a go_next_action event whose
 * go_next_fragment_flag equals this fragment's own action code.
 */
package com.mm.android.pad.devicemanager.adddeivce.deviceinit.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.action.FragmentFlagMessageEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.pad.devicemanager.common.navigation.AddDeviceNavigator;

public class InitWifiConfirmInfoFragment_pad extends BaseMvpFragment{


    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof FragmentFlagMessageEvent){
            // Matching the flag keeps this page from reacting to next events meant for other
            // steps.
            if("go_next_action".equals(event.getCode())
                    && "show_init_wifi_confirm_info_fragment_action".equals(((FragmentFlagMessageEvent) event).getBundle().getString("go_next_fragment_flag"))
                    ) {
                goNext();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.init_wifi_confirm_info_pad, container, false);
        return view;
    }


    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View titleView) {
        Bundle bundle = new Bundle();
        bundle.putString("add_device_title_intent", getString(R.string.smartconfig_step1));
        bundle.putString("add_device_title_right_text_intent", getString(R.string.smartconfig_next));
        // Uses the same title and right-hand text as the config step; only the action code
        // differs.
        new FragmentFlagEvent("show_init_wifi_confirm_info_fragment_action", bundle).post();
    }

    @Override
    protected void initData() {

    }


    protected void goNext() {
        // Forwards its own argument bundle unchanged, so the start-config step gets exactly the
        // keys this fragment was given, with nothing added or removed.
        AddDeviceNavigator.showInitWifiStartConfig(InitWifiConfirmInfoFragment_pad.this, getArguments());
    }
}
