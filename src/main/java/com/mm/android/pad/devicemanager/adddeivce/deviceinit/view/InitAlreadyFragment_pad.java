/*
 * Screen shown when a found device reports that it is already initialised. initView posts an empty
 * header title. initData reads "sn" and, for the AP flow ("isAP" true), relabels the button as
 * Done. Pressing the button posts a "device_manager_3page_action" event asking for the add-device
 * detail popup that matches the origin: alarm box, door, or CCTV otherwise. The alarm-box and door
 * branches post nothing when "isAP" is set, while the CCTV branch posts either way. The activity
 * is then finished in every case.
 */
package com.mm.android.pad.devicemanager.adddeivce.deviceinit.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class InitAlreadyFragment_pad extends BaseMvpFragment implements View.OnClickListener{
    /**
     * Assigned in initView and used by initData, so initView has to have run first.
     */
    private TextView addDeviceButton;
    private String sn;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_init_already_fragment_pad, container, false);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View view) {
        Bundle bundle = new Bundle();
        // An empty string clears the header title for this screen.
        bundle.putString("add_device_title_intent", "");
        FragmentFlagEvent stepFragmentFlagEvent = new FragmentFlagEvent("show_init_already_fragment_action", bundle);
        stepFragmentFlagEvent.post();

        addDeviceButton = (TextView)view.findViewById(R.id.init_already_add_device);
        addDeviceButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        sn = getArguments().getString("sn");
        // The AP flow passes "isAP" true, which turns the button into a plain Done.
        if(getArguments().getBoolean("isAP")){
            addDeviceButton.setText(R.string.common_button_done);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.init_already_add_device:
                // fromAlarmBox is checked first, so if both flags are set, the alarm-box branch
                // wins.
                if(getArguments().getBoolean("fromAlarmBox")){
                    if(!getArguments().getBoolean("isAP")) {
                        Bundle bundle = new Bundle();
                        // The alarm-box popup takes an int "action" and an int "type", whereas the
                        // door and CCTV popups take a string "type" and an int "deviceType".
                        bundle.putInt("action", 1);
                        bundle.putInt("type", 0);
                        bundle.putString("p2p", sn);
                        bundle.putString("device_manager_3page_flag_key", "device_manager_cctvmainactivity_alarm_detail_popup_fragment_flag");
                        FragmentFlagEvent alarmBoxFragmentFlagEvent = new FragmentFlagEvent("device_manager_3page_action", bundle);
                        alarmBoxFragmentFlagEvent.post();
                    }
                }else if(getArguments().getBoolean("fromDoor") ) {
                    if(!getArguments().getBoolean("isAP")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "add");
                        bundle.putInt("deviceType", 0);
                        bundle.putString("p2p", sn);
                        bundle.putString("device_manager_3page_flag_key", "device_manager_cctvmainactivity_door_detail_popup_fragment_flag");
                        FragmentFlagEvent alarmBoxFragmentFlagEvent = new FragmentFlagEvent("device_manager_3page_action", bundle);
                        alarmBoxFragmentFlagEvent.post();
                    }
                }else {

                        Bundle bundle = new Bundle();
                        bundle.putString("type", "add");
                        bundle.putInt("deviceType", 0);
                        bundle.putString("p2p", sn);
                        bundle.putString("device_manager_3page_flag_key", "device_manager_cctvmainactivity_cctv_detail_popup_fragment_flag");
                        FragmentFlagEvent alarmBoxFragmentFlagEvent = new FragmentFlagEvent("device_manager_3page_action", bundle);
                        alarmBoxFragmentFlagEvent.post();

                }
                // The hosting activity closes whether or not an event was posted.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
