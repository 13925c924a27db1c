/*
 * Shows the first guide page of the pad soft-AP add-device flow and moves on to the Wi-Fi step.
 * When the view is set up, it posts a FragmentFlagEvent with its flag and the title texts, so the
 * host can show a title and a right-hand Next action. When a FragmentFlagMessageEvent comes back
 * whose go_next_fragment_flag equals that same flag, goNext opens step 2 with this fragment's
 * arguments unchanged. A click on the prepare-next view takes the same path directly.
 */
package com.mm.android.pad.devicemanager.adddeivce.softap.view;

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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoftAPStep1GuideFragment_pad extends BaseMvpFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        SoftAPStep1GuideFragment_pad fragment = new SoftAPStep1GuideFragment_pad();
        return fragment;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent message) {
        // Only flag messages are looked at, and the string compare means a flag posted for another
        // step does not advance this one.
        if (message instanceof FragmentFlagMessageEvent) {
            String flag = ((FragmentFlagMessageEvent) message).getBundle().getString("go_next_fragment_flag");
            if ("device_manager_softap_step1_fragment_flag".equals(flag)) {
                goNext();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step1_guide_pad,container,false);
    }

    @Override
    protected void initPresenter() {
        // nop
    }

    @Override
    protected void initView(View content) {
        // The flag posted here is the same string onMessageEvent matches, so the two must stay
        // equal for the title-bar Next to reach goNext.
        Bundle bundle = new Bundle();
        bundle.putString("add_device_title_right_text_intent", getString(R.string.smartconfig_next));
        bundle.putString("add_device_title_intent", getString(R.string.device_soft_ap_config));
        new FragmentFlagEvent("device_manager_softap_step1_fragment_flag", bundle).post();
        ImageView helpImage = (ImageView)content.findViewById(R.id.alarmbox_step1_hotspot);
        // getArguments must be non-null here; the door module swaps in its own hotspot help
        // picture, and every other module keeps the layout's default image.
        if ("door".equals(getArguments().getString("module"))) {
            helpImage.setImageResource(R.drawable.vto_body_vto_hotspot);
        }

    }

    @Override
    public void initData() {
        // nop
    }

    @Override
    public void onClick(View view) {
        // Taps inside CommonUtils' fast-click window are dropped, so step 2 is not pushed twice.
        if (CommonUtils.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.title_left_image:
                getFragmentManager().popBackStack();
                break;
            case R.id.deivce_soft_ap_step_prepare_next:
                // Same navigation as goNext, passing the received arguments on as they are.
                AddDeviceNavigator.showSoftApStep2SetWifi(this, getArguments());
                break;
            default:
                break;
        }
    }

    protected void goNext() {
        AddDeviceNavigator.showSoftApStep2SetWifi(this, getArguments());
    }

}
