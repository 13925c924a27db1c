/*
 * First screen of the soft-AP initialisation flow. It shows a hotspot guide image and, after the
 * host's next press, hands its arguments on to the Wi-Fi step. initView reads the alarm-box flag
 * and serial number from the arguments. It then posts a FragmentFlagEvent with the title and
 * right-button text under the key "show_init_ap_step1_fragment_action". That same key returns as
 * "go_next_fragment_flag" in a later FragmentFlagMessageEvent, which is how onMessageEvent knows
 * the press belongs to this step. For flows that are not from the alarm box, the layout's image is
 * replaced with the VTO hotspot drawable.
 */
package com.mm.android.pad.devicemanager.adddeivce.deviceinit.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.action.FragmentFlagMessageEvent;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.pad.devicemanager.common.navigation.AddDeviceNavigator;

public class InitAPStep1GuideFragment_pad extends BaseMvpFragment implements View.OnClickListener{
    private String serialNumber;
    /**
     * When true, initView leaves the layout's own hotspot image in place.
     */
    private boolean fromAlarmBox;

    public static Fragment newInstance(){
        return  new InitAPStep1GuideFragment_pad();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick reports as too close together are dropped before any view id is
        // looked at.
        if(CommonUtils.isFastClick())
            return;
        switch (v.getId()) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.device_init_ap_step1_guide_pad, viewGroup, false);
    }



    @Override
    protected void initView(View view) {
        //获取是否从报警主机管理初始化设备标志以及报警主机设备的SN
        fromAlarmBox = getArguments().getBoolean("fromAlarmBox",false);
        // The serial number arrives under the "result" key.
        serialNumber = getArguments().getString("result");
        Bundle bundle = new Bundle();
        bundle.putString("add_device_title_intent", getString(R.string.device_soft_ap_config));
        bundle.putString("add_device_title_right_text_intent", getString(R.string.smartconfig_next));
        // The host uses this event to set the header. Its action string is the key matched later
        // in onMessageEvent.
        FragmentFlagEvent stepFragmentFlagEvent = new FragmentFlagEvent("show_init_ap_step1_fragment_action", bundle);
        stepFragmentFlagEvent.post();
        ImageView hotspotImageView = (ImageView)view.findViewById(R.id.alarmbox_step1_hotspot);
        if(!fromAlarmBox){
            hotspotImageView.setImageResource(R.drawable.hd_vto_body_vto_hotspot);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof FragmentFlagMessageEvent) {
            if ("go_next_action".equals(event.getCode())) {
                FragmentFlagMessageEvent fragmentMessageEvent = (FragmentFlagMessageEvent) event;
                Bundle bundle = fragmentMessageEvent.getBundle();
                String nextFragmentFlag = bundle.getString("go_next_fragment_flag");
                if("show_init_ap_step1_fragment_action".equals(nextFragmentFlag)){
                    // The unchanged arguments Bundle is forwarded, so the next step reads the same
                    // "fromAlarmBox", "fromDoor" and "result" values.
                    AddDeviceNavigator.showInitAPStep2SetWifi(this, getArguments());
                }
            }
        }
    }
}
