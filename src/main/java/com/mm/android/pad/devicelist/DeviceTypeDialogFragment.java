/*
 * Dialog for choosing between two device types, camera or door station. The choice lives in
 * sourceModule as "sourcemodulecctv" or "sourcemoduledoor". onViewCreated first binds the views in
 * initViews, which applies a default highlight. loadArguments then re-applies any module passed in
 * and may disable the door option. Taps on the two containers move the highlight through
 * selectSourceModule. Save posts a CloseSelectEvent tagged "close_device_type_select" with the
 * chosen module in its Bundle, then dismisses the dialog.
 */
package com.mm.android.pad.devicelist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

public class DeviceTypeDialogFragment extends BaseDialogFragment implements View.OnClickListener{


    private TextView cameraText;
    private TextView vtoText;
    private ImageView cameraImage;
    private ImageView vtoImage;
    private RelativeLayout vtoContainer;

    /**
     * Read from the arguments and only compared with "playpitcure", which disables the
     * door-station choice.
     */
    private String source = null;
    /**
     * Current selection; after initViews it always holds one of the two module strings.
     */
    private String sourceModule = null;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(com.mm.android.direct.gdmsspadLite.R.layout.dialog_device_type, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.common_bg_shape);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: loadArguments styles and disables views that initViews looks
        // up, and they would be null the other way round.
        initViews(view);
        loadArguments();
    }

    private void loadArguments(){
        Bundle bundle = getArguments();
        if(bundle != null){
            sourceModule = bundle.getString("sourceModule");
            source = bundle.getString("source");
            // With no module argument, the default highlight applied by initViews stays.
            if(sourceModule != null){
                selectSourceModule(sourceModule);
            }
            // the door station type is not available when coming from picture playback
            if(source != null && "playpitcure".equals(source)){
                // A disabled container ignores clicks, so the door-station type cannot be picked;
                // the half alpha only shows that state.
                vtoContainer.setEnabled(false);
                vtoContainer.setAlpha(0.5f);
            }
        }
    }

    private void initViews(View view){

        // The string's colons are removed before display, so a text like "Type:" shows as "Type".
        TextView title = (TextView)view.findViewById(android.support.v4.R.id.title);
        String selectDevTypeTip = getResources().getString(R.string.dev_type);
        if (!TextUtils.isEmpty(selectDevTypeTip)) {
            selectDevTypeTip = selectDevTypeTip.replace(":", "");
            title.setText(selectDevTypeTip);
        }

        view.findViewById(R.id.device_type_camera_container).setOnClickListener(this);
        cameraImage = (ImageView) view.findViewById(R.id.device_type_camera_img);
        cameraText = (TextView)view.findViewById(R.id.device_type_camera_txt);


        vtoImage = (ImageView)view.findViewById(R.id.device_type_vto_img);
        vtoText = (TextView)view.findViewById(R.id.device_type_vto_txt);
        vtoContainer = (RelativeLayout)view.findViewById(R.id.device_type_vto_container);
        vtoContainer.setOnClickListener(this);

        view.findViewById(R.id.device_type_save).setOnClickListener(this);

        // On first creation the arguments are not loaded yet, so sourceModule is null and the
        // camera branch runs. The selected item gets the main text colour and a selected image;
        // the other item gets white text.
        if (sourceModule != null && "sourcemoduledoor".equals(sourceModule)){

            cameraText.setTextColor(getResources().getColor(
                    com.mm.android.direct.gdmsspadLite.R.color.white));
            cameraImage.setSelected(false);
            vtoText.setTextColor(getResources().getColor(
                    R.color.color_common_body_main_text));
            vtoImage.setSelected(true);
            cameraImage.setSelected(false);
            sourceModule = "sourcemoduledoor";
        }else{
            cameraText.setTextColor(getResources().getColor(
                    R.color.color_common_body_main_text));
            cameraImage.setSelected(false);
            vtoText.setTextColor(getResources().getColor(
                    com.mm.android.direct.gdmsspadLite.R.color.white));
            vtoImage.setSelected(false);
            cameraImage.setSelected(true);
            sourceModule = "sourcemodulecctv";
        }
    }

    /**
     * The parameter shadows the field, hence this.sourceModule. Any value other than
     * "sourcemoduledoor", null included, selects camera.
     */
    private void selectSourceModule(String sourceModule){

        if(sourceModule != null && "sourcemoduledoor".equals(sourceModule)){

            cameraText.setTextColor(getResources().getColor(
                    com.mm.android.direct.gdmsspadLite.R.color.white));
            cameraImage.setSelected(false);
            vtoText.setTextColor(getResources().getColor(
                    R.color.color_common_body_main_text));
            vtoImage.setSelected(true);
            cameraImage.setSelected(false);
            this.sourceModule = "sourcemoduledoor";
        }else{
            cameraText.setTextColor(getResources().getColor(
                    R.color.color_common_body_main_text));
            cameraImage.setSelected(false);
            vtoText.setTextColor(getResources().getColor(
                    com.mm.android.direct.gdmsspadLite.R.color.white));
            vtoImage.setSelected(false);
            cameraImage.setSelected(true);
            this.sourceModule = "sourcemodulecctv";
        }
    }

    @Override
    public void onClick(View view) {

        switch ((view.getId())) {

            case R.id.device_type_camera_container:
                selectSourceModule("sourcemodulecctv");
                break;

            case R.id.device_type_vto_container:
                selectSourceModule("sourcemoduledoor");
                break;

            case R.id.device_type_save:
                // sourceModule cannot be null here, because initViews always assigns it before any
                // click.
                CloseSelectEvent closeSelectEvent = new CloseSelectEvent("close_device_type_select");
                Bundle bundle = new Bundle();
                bundle.putString("sourceModule", sourceModule);
                closeSelectEvent.setBundle(bundle);
                closeSelectEvent.post();

                // The event is posted before dismissing, so the listener gets the choice even
                // though the dialog is gone.
                dismiss();
                break;
            default:
                break;
        }
    }
}
