/*
 * Edits the name of one solar item. initData gives the presenter the SolarSystemItem from the
 * "solar_item" argument, then fills the name box and the read-only id. Save starts disabled, and
 * the text watcher enables it only while the trimmed text differs from the presenter item's name.
 * Saving validates the name, then calls modifySolarName. The presenter answers in onSaveResult,
 * which on success posts the id and new name for SolarSystemFragment_Pad and pops back.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.solar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemSettingContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemSettingPresenter;
import com.mm.android.mobilecommon.dmss.event.DeviceManagerEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * The presenter is always a SolarSystemSettingPresenter made in initPresenter, so the casts to the
 * contract hold.
 */
public class SolarSystemSettingFragment_Pad<T extends SolarSystemSettingContract.IPresenter> extends BaseMvpFragment<T> implements View.OnClickListener,SolarSystemSettingContract.IView{

    private ImageView saveButton;
    private TextView titleView;
    /**
     * Its text is what gets sent as "solar_id" after a save, so it must keep showing the item's
     * id.
     */
    private TextView idValueView;
    private ClearPasswordEditText nameEdit;

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.title_left_image){
            getFragmentManager().popBackStack();
        } else if(id==R.id.title_right_image){
            saveName();
        }
    }

    private void saveName() {
        // The keyboard is hidden whether or not validation passes.
        hideSoftKeyboard();
        if (validateName()){
            // The wait dialog is dismissed in onSaveResult.
            showProgressDialog(R.string.common_msg_wait, false);
            ((SolarSystemSettingContract.IPresenter)mPresenter).modifySolarName(nameEdit.getText().toString().trim());
        }
    }
    /**
     * Checks run in order and stop at the first failure, which shows a toast and refocuses the
     * box. "   " trims to empty and gets the empty-name toast. A name that fails isValidName gets
     * that toast even if it is also over 63 characters. A valid 64-character name reaches the
     * length check.
     */
    private boolean validateName() {
        boolean validate=false;
        if (nameEdit.getText().toString().trim().length()==0){
            showToast(R.string.dev_msg_name_null,0);
            nameEdit.requestFocus();
        }
        else if (!StringHelper.isValidName(nameEdit.getText().toString().trim())){
            showToast(R.string.common_name_invalid,0);
            nameEdit.requestFocus();
        }
        else if (nameEdit.getText().toString().trim().length()>63){
            showToast(R.string.remote_chn_chn_name_too_long,0);
            nameEdit.requestFocus();
        }
        else {
            validate=true;
        }
        return validate;
    }
    @Override
    public void onSaveResult(int res) {
        dismissProgressDialog();
        // result codes reported by the presenter
        if (3149880==res){
            // The new name is read again from the box, trimmed the same way as the value that was
            // sent.
            String newName=nameEdit.getText().toString().trim();
            showToast(R.string.emap_save_success, 0);

            Bundle bundle=new Bundle();
            bundle.putString("solar_id",idValueView.getText().toString().trim());
            bundle.putString("new_solar_name",newName);
            // This code matches the one checked in SolarSystemFragment_Pad.onMessageEvent, which
            // renames the matching row.
            new DeviceManagerEvent("device_mgr_goto_solar_list_with_new_name",bundle).post();
            getFragmentManager().popBackStack();

        }
        else if (3149881==res){
            // Any result code other than the two checked ones shows the generic failure toast.
            showToast(R.string.Solar_name_already_exist, 0);
        }
        else {
            showToast(R.string.emap_save_failed, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_module_solar_system_setting,container,false);
    }

    @Override
    protected void initView(View rootView) {
        initTitleBar(rootView);
        initContent(rootView);
    }

    private void initTitleBar(View rootView) {
        ImageView leftImage;
        leftImage=(ImageView)rootView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        saveButton =(ImageView)rootView.findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        // Starts dimmed and disabled, because the box will first hold the unchanged current name.
        saveButton.setAlpha(0.33f);
        saveButton.setEnabled(false);

        titleView=(TextView) rootView.findViewById(R.id.title_center);
        titleView.setText(R.string.common_setting);
    }

    private void initContent(View rootView){
        nameEdit=(ClearPasswordEditText)rootView.findViewById(R.id.solar_name_editview);
        idValueView=(TextView)rootView.findViewById(R.id.solar_setting_id_value);
        // Runs before initData fills the box, so the first setSelection puts the cursor at 0. The
        // focus listener puts the cursor back at the end each time the box gains focus.
        initNameEdit();
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nowText=s.toString().trim();
                Log.i("info","nowText="+nowText);
                // Compares with the presenter item's original name, so typing the original name
                // back disables save again.
                String oldName=((SolarSystemSettingContract.IPresenter)mPresenter).getSolarItem().getName();
                // save is only enabled when the name differs from the current one
                if (nowText.equals(oldName)){
                    saveButton.setAlpha(0.33f);
                    saveButton.setEnabled(false);
                }
                else {
                    saveButton.setAlpha(1.0f);
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initNameEdit(){
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The trimmed length is used, so for "abc " the cursor goes to 3, before the
                    // trailing space.
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                }
            }
        });
    }

    @Override
    protected void initPresenter() {
        this.mPresenter=(T) new SolarSystemSettingPresenter(this);
    }

    @Override
    protected void initData() {
        Intent intent=new Intent();
        intent.putExtra("solar_item",(SolarSystemItem)this.getArguments().getSerializable("solar_item"));
        ((SolarSystemSettingContract.IPresenter)mPresenter).dispatchIntentData(intent);
        // setText triggers the text watcher, which reads the presenter's item. dispatchIntentData
        // must therefore run first, and the matching text keeps save disabled.
        nameEdit.setText(((SolarSystemSettingContract.IPresenter)mPresenter).getSolarItem().getName());
        // The id shown here becomes the "solar_id" posted after a successful save.
        idValueView.setText(((SolarSystemSettingContract.IPresenter)mPresenter).getSolarItem().getId());
    }
}
