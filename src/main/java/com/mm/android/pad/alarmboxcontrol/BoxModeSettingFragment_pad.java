/*
 * Lets the user switch between three alarm-box modes, shows each mode's per-part settings in a
 * child BoxModeFragment_pad, and saves them to the device in two chained async steps. initData
 * loads the box's parts, applies the modes stored in preferences, and records each part's mode
 * state by SN name in partModeStates. Every click first copies the visible child's part states
 * into that map, so switching tabs keeps earlier edits. Save sends a CommGlobal config sized to
 * the part count; on success the returned config feeds saveScenes, which fills each scene's
 * channel list from partModeStates and sends it. Part modes are written to preferences and an
 * action is posted only after the scene step succeeds.
 */
package com.mm.android.pad.alarmboxcontrol;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper.AlarmBoxMode;
import com.mm.android.direct.commonmodule.action.ActionSender;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.buss.commonmodule.config.ListenerHub;
import com.mm.buss.commonmodule.config.SetCommGlobalTask;
import com.mm.buss.commonmodule.config.SetSceneTask;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartDao;

import java.util.ArrayList;
import java.util.HashMap;

public class BoxModeSettingFragment_pad extends BaseMvpFragment implements View.OnClickListener, SetCommGlobalTask.Callback, SetSceneTask.Callback {

    View homeModeSettingView;
    View outsideModeSettingView;
    View customModeSettingView;

    ImageView titleSaveView;

    private TextView homeModeText;
    private TextView outsideModeText;
    private TextView customModeText;

    private View homeModeLine;
    private View outsideModeLine;
    private View customModeLine;

    BoxModeFragment_pad modeFragment;

    AlarmBoxDevice alarmBoxDevice;

    SharedPreferences preferences;
    /**
     * Set by showMode as 2 for HOME, 1 for OUTSIDE and 8 for CUSTOM, the same codes saveScenes
     * matches against each scene's emName.
     */
    int modeCode;
    /**
     * Set by showMode as 0 for OUTSIDE, 1 for HOME and 2 for CUSTOM.
     */
    int modeIndex = 0;

    AlarmBoxMode currentMode;

    /**
     * Starts as the config passed in the arguments and is replaced by the result of the CommGlobal
     * set call before saveScenes builds the scenes from it.
     */
    CFG_COMMGLOBAL_INFO commGlobalInfo;

    /**
     * Per-part mode state keyed by SN name; it outlives the child fragment, which is rebuilt on
     * every tab switch, and saveScenes reads states from here.
     */
    HashMap<String, Integer> partModeStates;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alarmbox_mode_setting_pad, container, false);
    }

    @Override
    protected void initView(View rootview) {
        initTitleBar(rootview);

        homeModeSettingView = rootview.findViewById(R.id.home_mode_setting_view);
        outsideModeSettingView = rootview.findViewById(R.id.outside_mode_setting_view);
        customModeSettingView = rootview.findViewById(R.id.custom_mode_setting_view);

        homeModeSettingView.setOnClickListener(this);
        outsideModeSettingView.setOnClickListener(this);
        customModeSettingView.setOnClickListener(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        homeModeText = (TextView) rootview.findViewById(R.id.home_mode_text);
        outsideModeText = (TextView) rootview.findViewById(R.id.outside_mode_text);
        customModeText = (TextView) rootview.findViewById(R.id.custom_mode_text);

        homeModeLine = rootview.findViewById(R.id.home_mode_line);
        outsideModeLine = rootview.findViewById(R.id.outside_mode_line);
        customModeLine = rootview.findViewById(R.id.custom_mode_line);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // Order matters: loadChildDevices needs alarmBoxDevice for its IP, and showMode passes the
        // same device to the child fragment. It also reads preferences, which initView sets.
        alarmBoxDevice = (AlarmBoxDevice) getArguments().getSerializable("alarmBoxInfo");
        commGlobalInfo = (CFG_COMMGLOBAL_INFO) getArguments().getSerializable("alarmBoxStateInfo");
        loadChildDevices();
        AlarmBoxMode mode = (AlarmBoxMode) getArguments().getSerializable("mode");
        showMode(mode);
    }

    @Override
    public void onStop() {
        ListenerHub.getInstance().setListener(null);
        super.onStop();
    }

    private void initTitleBar(View rootview) {
        titleSaveView = (ImageView) rootview.findViewById(R.id.title_right_image);
        titleSaveView.setBackgroundResource(R.drawable.title_save_btn);
        titleSaveView.setVisibility(View.VISIBLE);
        titleSaveView.setOnClickListener(this);
    }


    private void loadChildDevices() {
        // The parts are attached to the device before AlarmBoxHelper.loadPartModes receives it,
        // and the map below is filled afterwards, so it holds the states as they stand after that
        // call.
        ArrayList<AlarmPart> childDevices = (ArrayList<AlarmPart>) AlarmPartDao.getInstance().getAlarmPartsByIp(alarmBoxDevice.getIp());
        alarmBoxDevice.setChildDevices(childDevices);
        partModeStates = new HashMap<>();
        AlarmBoxHelper.loadPartModes(preferences, alarmBoxDevice);
        for (AlarmPart alarmPart : alarmBoxDevice.getChildDevices()) {
            partModeStates.put(alarmPart.getSnName(), alarmPart.getModeState());
        }
    }

    private void showMode(AlarmBoxMode mode) {
        currentMode = mode;
        // A new child is built on every switch and gets the mode plus the same device object, so
        // parts edited in one tab are the ones the next tab is built from.
        modeFragment = new BoxModeFragment_pad();
        Bundle args = new Bundle();
        args.putSerializable("mode", mode);
        args.putSerializable("alarmBoxInfo", alarmBoxDevice);
        modeFragment.setArguments(args);

        replaceFragment(modeFragment, R.id.mode_container);

        // Keeps the highlighted tab, modeCode and modeIndex in step with the mode shown in the
        // child.
        switch (mode) {
            case HOME:
                homeModeSettingView.setSelected(true);
                outsideModeSettingView.setSelected(false);
                customModeSettingView.setSelected(false);
                modeCode = 2;
                modeIndex = 1;
                break;
            case OUTSIDE:
                homeModeSettingView.setSelected(false);
                outsideModeSettingView.setSelected(true);
                customModeSettingView.setSelected(false);
                modeCode = 1;
                modeIndex = 0;
                break;
            case CUSTOM:
                homeModeSettingView.setSelected(false);
                outsideModeSettingView.setSelected(false);
                customModeSettingView.setSelected(true);
                modeCode = 8;
                modeIndex = 2;
                break;
        }

        updateModeColors(mode);
    }

    /**
     * Does nothing for a null fragment; commit schedules the replacement rather than running it at
     * once.
     */
    public void replaceFragment(Fragment fragment, int contaioner) {
        if (fragment != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(contaioner, fragment);
            ft.commit();
        }
    }

    /**
     * The selected tab gets the main body text color and a visible underline; the other two get
     * white text and a transparent underline.
     */
    private void updateModeColors(AlarmBoxMode mode) {
        switch (mode) {
            case HOME:
                homeModeText.setTextColor(getActivity().getResources().getColor(R.color.color_common_body_main_text));
                outsideModeText.setTextColor(getActivity().getResources().getColor(R.color.white));
                customModeText.setTextColor(getActivity().getResources().getColor(R.color.white));
                homeModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));
                outsideModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                customModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                break;
            case OUTSIDE:
                homeModeText.setTextColor(getActivity().getResources().getColor(R.color.white));
                outsideModeText.setTextColor(getActivity().getResources().getColor(R.color.color_common_body_main_text));
                customModeText.setTextColor(getActivity().getResources().getColor(R.color.white));
                homeModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                outsideModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));
                customModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                break;
            case CUSTOM:
                homeModeText.setTextColor(getActivity().getResources().getColor(R.color.white));
                outsideModeText.setTextColor(getActivity().getResources().getColor(R.color.white));
                customModeText.setTextColor(getActivity().getResources().getColor(R.color.color_common_body_main_text));
                homeModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                outsideModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                customModeLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Runs before every branch, save included, so partModeStates holds the visible child's
        // states before that child is replaced or the scenes are built.
        refreshPartModes(currentMode);
        switch (view.getId()) {
            case R.id.home_mode_setting_view:
                showMode(AlarmBoxMode.HOME);
                break;
            case R.id.outside_mode_setting_view:
                showMode(AlarmBoxMode.OUTSIDE);
                break;
            case R.id.custom_mode_setting_view:
                showMode(AlarmBoxMode.CUSTOM);
                break;
            case R.id.title_right_image:
                // The child's current parts are copied onto the device before the first request
                // uses it.
                alarmBoxDevice.setChildDevices(modeFragment.getAlarmParts());
                showProgressDialog(R.string.common_msg_save_cfg, false);
                requestSaveCommGlobal(alarmBoxDevice);
                break;
        }
    }

    private void requestSaveCommGlobal(AlarmBoxDevice alarmBoxDevice) {
        // The new config is built only from the part count of the visible child, not from
        // commGlobalInfo; the result arrives in onCommGlobalResult.
        int alarmInCount = modeFragment.getAlarmParts().size();
        CFG_COMMGLOBAL_INFO info = new CFG_COMMGLOBAL_INFO(alarmInCount);
        new SetCommGlobalTask(alarmBoxDevice, -1, "CommGlobal", info, this).execute();
    }


    private void saveScenes(AlarmBoxDevice alarmBoxDevice) {
        // Rebuilds the first three scenes of commGlobalInfo in place; for each one, the scene's
        // emName picks the mode whose enabled parts make up its channel list.
        for (int i = 0; i < 3; i++) {
            CFG_SCENE_INFO sceneInfo = commGlobalInfo.stuScense[i];
            AlarmBoxMode mode = null;
            // Uses the same codes as showMode; any other code is treated as HOME.
            switch (sceneInfo.emName) {
                case 2:
                    mode = AlarmBoxMode.HOME;
                    break;
                case 1:
                    mode = AlarmBoxMode.OUTSIDE;
                    break;
                case 8:
                    mode = AlarmBoxMode.CUSTOM;
                    break;
                default:
                    mode = AlarmBoxMode.HOME;
                    break;
            }

            // j is both the count of enabled parts and the next write position. Example: parts on
            // channels 3, 5 and 7 with only the first and last enabled give entries 3 and 7 and a
            // count of 2; entries past j keep their earlier values.
            int j = 0;
            for (AlarmPart alarmPart : modeFragment.getAlarmParts()) {
                Integer state = partModeStates.get(alarmPart.getSnName());
                if (AlarmBoxHelper.isModeEnabled(mode, state)) {
                    sceneInfo.pnAlarmInChannels[j] = alarmPart.getChannelID();
                    j++;
                }
            }
            sceneInfo.nAlarmInChannelsCount = j;
            commGlobalInfo.stuScense[i] = sceneInfo;
        }

        // One task sends all rebuilt scenes; its outcome arrives in onSetSceneResult, which ends
        // the save.
        new SetSceneTask(alarmBoxDevice, -1, "CommGlobal", commGlobalInfo, this).execute();
    }

    /**
     * Overwrites the entry of each part in the child by SN name; parts not in the child keep their
     * earlier entries.
     */
    public void refreshPartModes(AlarmBoxMode mode) {
        for (AlarmPart alarmPart : modeFragment.getAlarmParts()) {
            partModeStates.put(alarmPart.getSnName(), alarmPart.getModeState());
        }
    }

    @Override
    public void onCommGlobalResult(int resultCode, int errCode, Object result) {
        // A failed first step ends the save here; the scenes are not sent and preferences are not
        // touched.
        if (resultCode != 0) {
            dismissProgressDialog();
            showToast(R.string.common_msg_save_cfg_failed, 0);
            return;
        }
        if (!(result instanceof CFG_COMMGLOBAL_INFO)) {
            dismissProgressDialog();
            showToast(R.string.common_msg_save_cfg_failed, 0);
            return;
        }
        // The config returned by the set call replaces the stored one, so the scenes are written
        // on top of what the device reported.
        commGlobalInfo = (CFG_COMMGLOBAL_INFO) result;
        saveScenes(alarmBoxDevice);
    }

    @Override
    public void onSetSceneResult(int resultCode) {
        // This is the last step of the save, so the dialog is dismissed whatever the result.
        dismissProgressDialog();
        if (resultCode != 0) {
            showToast(R.string.common_msg_save_cfg_failed, 0);
            return;
        }
        showToast(R.string.common_msg_save_cfg_success, 20000);
        // Preferences are written only now, so a failed save leaves the stored part modes as they
        // were; the posted action follows the write.
        AlarmBoxHelper.savePartModes(preferences, alarmBoxDevice);
        new ActionSender("alarmbox_part_mode_setting_action").post();
    }
}
