/*
 * Shows and edits the alarm outputs of one device as a single list made of up to three groups:
 * local outputs, alarm box outputs and horns, each led by a header row whose number is -1.
 * initData builds the rows from the fragment arguments. Clicks in the adapter turn a row position
 * back into an index into the matching source list and send a request: local outputs go as a whole
 * array through AlarmOutManager, box outputs through AlarmOutputTask and horns through
 * AlarmLightTask. The result callbacks either commit the change or put back the value kept before
 * the request. Row positions depend on the group order, so the offset arithmetic in the set
 * methods must follow the order in which initData and the apply methods add rows.
 */
package com.mm.android.pad.devicemanager.function.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.direct.commonmodule.utility.AlarmControlCopier;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.buss.cctv.alarmout.AlarmOutManager;
import com.mm.buss.cctv.alarmout.AlarmOutputTask;
import com.mm.buss.cctv.alarmout.AlarmOutputTask.AlarmOutputListener;
import com.mm.buss.cctv.alarmout.AlarmboxAlarmOutInfo;
import com.mm.buss.cctv.m.AlarmLightTask;
import com.mm.buss.cctv.m.AlarmLightTask.AlarmLightListener;
import com.mm.db.AlarmChannel;
import com.mm.db.AlarmChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.entity.AlarmHornInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives local-output results from AlarmOutManager, box results from AlarmOutputTask and horn
 * results from AlarmLightTask. The AlarmOutManager listener is registered only between onResume
 * and onPause, so local results arriving while paused are not handled here.
 */
public class LocalDeviceAlarmOutFragment_pad extends BaseMvpFragment implements AlarmOutManager.AlarmOutListener, AlarmOutputListener, AlarmLightListener
{
    private ListView listView;
    /**
     * Committed trigger mode of each local output, used in "alarmmode". Entry i belongs to row i+1
     * of channels, because the local header row comes first.
     */
    private TRIGGER_MODE_CONTROL[] triggerModeControls;
    /**
     * Working copy that setTriggerMode edits and sends. Right after initData it holds the very
     * same objects as triggerModeControls, which is why setTriggerMode copies every entry before
     * changing one.
     */
    private TRIGGER_MODE_CONTROL[] triggerModeControls_temp;
    /**
     * Committed on/off state of each local output, used in "alarmstate". Indexed like
     * triggerModeControls: entry i is row i+1.
     */
    private ALARM_CONTROL[] alarmControls;
    /**
     * Working copy edited and sent by toggleAlarmState. It shares its objects with alarmControls
     * until the first copy.
     */
    private ALARM_CONTROL[] alarmControls_temp;
    private AlarmOutAdapter adapter;
    /**
     * Local outputs from the arguments. Throughout the class, a non-empty list together with
     * "alarmstate" or "alarmmode" is the test for whether the local header row sits at position 0.
     */
    private List<AlarmChannel> alarmOutChannels;
    private ArrayList<AlarmboxAlarmOutInfo> alarmBoxAlarmOutChannels;
    private ArrayList<AlarmHornInfo> alarmLightOutChannels;
    private Device device;
    /**
     * "alarmstate" draws local rows as on/off switches, and "alarmmode" draws them as
     * auto/manual/off buttons.
     */
    private String alarmStateMode;
    /**
     * When this equals "alarmboxmode", the alarm box group is added.
     */
    private String alarmBoxmode;
    /**
     * When this equals "alarmlightmode", the horn group is added.
     */
    private String alarmLightMode;
    /**
     * Index into alarmBoxAlarmOutChannels of the latest box request. The failure callbacks read it
     * again, so only the most recent request can be rolled back.
     */
    private int selectedIndex;
    /**
     * Rows drawn by the adapter, headers included. Box and horn rows carry their mode string;
     * local rows are told apart by having neither.
     */
    private List<AlarmChannel> channels = new ArrayList<AlarmChannel>();
    private int deviceId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The layout is not attached here; the container only supplies layout parameters.
        return inflater.inflate(R.layout.alarmout_listtree_pad,container,false);
    }

    /**
     * The back image pops this fragment off the fragment back stack instead of finishing the
     * activity.
     */
    @Override
    protected void initView(View view) {
        ImageView titleLeftView = (ImageView) view.findViewById(R.id.title_left_image);
        titleLeftView.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        TextView titleCenter = (TextView) view.findViewById(R.id.title_center);
        titleCenter.setText(R.string.fun_alarm_out);
        listView = (ListView) view.findViewById(R.id.list);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Reads the device and the three group switches from the arguments, then builds channels in a
     * fixed order: local header, local rows, box header, box rows, horn header, horn rows. The
     * control arrays for the local group are filled alongside.
     */
    @Override
    protected void initData() {
        CommonUtils.initSnapshotDirectory(getActivity());
        deviceId = getArguments().getInt("deviceId",-1);
        device = DeviceManager.getInstance().getDeviceById(deviceId);
        alarmStateMode = getArguments().getString("alarmstate");
        alarmBoxmode = getArguments().getString("alarmstate_and");
        alarmLightMode = getArguments().getString("alarmstate_light");
        alarmOutChannels = (List<AlarmChannel>) (getArguments().getSerializable("alarmout_channel"));
        // The local header is added only when there are local outputs and one of the two local
        // modes is set.
        if(alarmOutChannels!=null&&alarmOutChannels.size()>0&&("alarmstate".equals(alarmStateMode) || "alarmmode".equals(alarmStateMode))){
            AlarmChannel channel = new AlarmChannel();
            channel.setName(this.getString(R.string.remote_type_alarm_local));
            channel.setNum(-1);
            channels.add(channel);
        }
        if ("alarmstate".equals(alarmStateMode)) {
            channels.addAll(alarmOutChannels);
            if(alarmOutChannels!=null&&alarmOutChannels.size()>0&&("alarmstate".equals(alarmStateMode)||"alarmmode".equals(alarmStateMode))){
                // The arrays leave out the header. For example, with 2 local outputs channels has
                // 3 rows and the arrays have 2, so entry i is read from row i+1. Each new object
                // is stored in both arrays.
                alarmControls = new ALARM_CONTROL[channels.size()-1];
                alarmControls_temp = new ALARM_CONTROL[channels.size()-1];
                for (int i = 0; i < channels.size()-1; i++) {
                    ALARM_CONTROL ac = new ALARM_CONTROL();
                    ac.index = (short)channels.get(i+1).getNum();
                    ac.state = (short)channels.get(i+1).getState();
                    alarmControls[i] = ac;
                    alarmControls_temp[i] = ac;
                }
            }else{
                alarmControls = new ALARM_CONTROL[channels.size()];
                alarmControls_temp = new ALARM_CONTROL[channels.size()];
                for (int i = 0; i < channels.size(); i++) {
                    ALARM_CONTROL ac = new ALARM_CONTROL();
                    ac.index = (short)channels.get(i).getNum();
                    ac.state = (short)channels.get(i).getState();
                    alarmControls[i] = ac;
                    alarmControls_temp[i] = ac;
                }
            }
        } else if ("alarmmode".equals(alarmStateMode)) {
            channels.addAll(alarmOutChannels);
            if(alarmOutChannels!=null&&alarmOutChannels.size()>0&&("alarmstate".equals(alarmStateMode)||"alarmmode".equals(alarmStateMode))){
                triggerModeControls = new TRIGGER_MODE_CONTROL[channels.size()-1];
                triggerModeControls_temp = new TRIGGER_MODE_CONTROL[channels.size()-1];
                for (int i = 0; i < channels.size()-1; i++) {
                    TRIGGER_MODE_CONTROL trigger = new TRIGGER_MODE_CONTROL();
                    trigger.index = (short)channels.get(i+1).getNum();
                    trigger.mode = (short)channels.get(i+1).getState();
                    triggerModeControls[i] = trigger;
                    triggerModeControls_temp[i] = trigger;
                }
            }else{
                // Same case as the empty "alarmstate" branch, giving zero-length trigger arrays.
                triggerModeControls = new TRIGGER_MODE_CONTROL[channels.size()];
                triggerModeControls_temp = new TRIGGER_MODE_CONTROL[channels.size()];
                for (int i = 0; i < channels.size(); i++) {
                    TRIGGER_MODE_CONTROL trigger = new TRIGGER_MODE_CONTROL();
                    trigger.index = (short)channels.get(i).getNum();
                    trigger.mode = (short)channels.get(i).getState();
                    triggerModeControls[i] = trigger;
                    triggerModeControls_temp[i] = trigger;
                }
            }
        }
        // Box rows are added after the local group. Their state is the output mode: 0 auto, 1
        // manual, 2 off, matching what the buttons send.
        if ("alarmboxmode".equals(alarmBoxmode)){
            alarmBoxAlarmOutChannels = (ArrayList<AlarmboxAlarmOutInfo>) (getArguments().getSerializable("alarmboxalarmout_channel"));
            if(alarmBoxAlarmOutChannels!=null&&alarmBoxAlarmOutChannels.size()>0){
                AlarmChannel channel = new AlarmChannel();
                channel.setName(this.getString(R.string.fun_alarm_box));
                channel.setNum(-1);
                channels.add(channel);
            }
            for (AlarmboxAlarmOutInfo alarmboxAlarmOutInfo:alarmBoxAlarmOutChannels) {
                AlarmChannel channel = new AlarmChannel();
                // Output numbers are shown one-based, so output 0 is labelled with suffix 1.
                channel.setName(this.getString(R.string.remote_alarm_out) + (alarmboxAlarmOutInfo.getNum() + 1));
                channel.setState(alarmboxAlarmOutInfo.getExalarmoutput_info().nOutputMode);
                channel.setNum(alarmboxAlarmOutInfo.getNum());
                channel.setMode("alarmboxmode");
                channels.add(channel);
            }
        }
        // Horn rows come last. Their number is the horn channel, and their state uses the same 0
        // auto, 1 manual, 2 off coding as box rows.
        if("alarmlightmode".equals(alarmLightMode)){
            alarmLightOutChannels = (ArrayList<AlarmHornInfo>) (getArguments().getSerializable("alarmlightout_channel"));
            if(alarmLightOutChannels!=null&&alarmLightOutChannels.size()>0){
                AlarmChannel channel = new AlarmChannel();
                channel.setName(this.getString(R.string.alarm_out_horn));
                channel.setNum(-1);
                channels.add(channel);
            }
            for(AlarmHornInfo alarmHornInfo:alarmLightOutChannels){
                AlarmChannel channel = new AlarmChannel();
                channel.setName(alarmHornInfo.getName());
                channel.setState(alarmHornInfo.getState());
                channel.setNum(alarmHornInfo.getChannel());
                channel.setMode("alarmlightmode");
                channels.add(channel);
            }
        }
        // The adapter must be created after channels is complete; later changes are shown by
        // notifying it.
        adapter = new AlarmOutAdapter(getActivity(), R.layout.alarm_activity_item_pad, channels);
        listView.setAdapter(adapter);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so each resume adds this fragment exactly once.
        AlarmOutManager.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AlarmOutManager.getInstance().removeListener(this);
    }


    /**
     * Draws rows straight from the fragment's channels field. Rebuilding that list in place and
     * notifying the adapter is enough to refresh the screen.
     */
    private class AlarmOutAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        private int layoutId;

        public AlarmOutAdapter(Context context, int resource, List objects) {
            mInflater = LayoutInflater.from(context);
            layoutId = resource;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        /**
         * Rows are never looked up through the adapter, so no item or id is provided.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder{
            TextView nameText;
            TextView autoButton;
            TextView manualButton;
            TextView offButton;
            ImageView pushIcon;
            View triggerLayout;
        }

        /**
         * Reuses row views through a ViewHolder kept in the view tag. Every visibility and
         * selection is therefore set again on each call, because a recycled view may come from
         * another kind of row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(layoutId, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.device_alarm_name);
                holder.autoButton = (TextView) convertView.findViewById(R.id.device_alarm_trigger_auto);
                holder.manualButton = (TextView) convertView.findViewById(R.id.device_alarm_trigger_manual);
                holder.offButton = (TextView) convertView.findViewById(R.id.device_alarm_trigger_off);
                holder.pushIcon = (ImageView) convertView.findViewById(R.id.device_push_icon);
                holder.triggerLayout = convertView.findViewById(R.id.alarm_out_trigger_mode_layout);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(channels.get(position).getName());
            holder.nameText.setHint(String.valueOf(channels.get(position).getNum()));
            // This reset is needed because a recycled view may still show the switch of a local
            // row.
            holder.pushIcon.setVisibility(View.INVISIBLE);
            // In "alarmstate" mode the local rows get the switch instead of trigger buttons; alarm
            // box and horn rows keep their buttons. Header rows hide the switch.
            if ("alarmstate".equals(alarmStateMode) && !"alarmboxmode".equals(channels.get(position).getMode())
                    && !"alarmlightmode".equals(channels.get(position).getMode())) {
                holder.triggerLayout.setVisibility(View.GONE);
                // State 1 means on; every other value is drawn as off. The tag mirrors the image
                // shown.
                if(channels.get(position).getState() == 1){
                    holder.pushIcon.setTag("on");
                    holder.pushIcon.setImageResource(R.drawable.common_body_switchon_n);
                }else{
                    holder.pushIcon.setTag("off");
                    holder.pushIcon.setImageResource(R.drawable.common_body_switchoff_n);
                }
                holder.pushIcon.setVisibility(View.VISIBLE);
                if(channels.get(position).getNum() == -1){
                    holder.pushIcon.setVisibility(View.GONE);
                }else{
                    holder.pushIcon.setVisibility(View.VISIBLE);
                }
                holder.pushIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleAlarmState((ImageView) v, position);
                    }
                });
            } else{
                // Header rows hide the buttons. Output rows show all three, which a recycled
                // header view would otherwise keep hidden.
                if(channels.get(position).getNum() == -1){
                    holder.triggerLayout.setVisibility(View.GONE);
                }else{
                    holder.triggerLayout.setVisibility(View.VISIBLE);
                    holder.autoButton.setVisibility(View.VISIBLE);
                    holder.manualButton.setVisibility(View.VISIBLE);
                    holder.offButton.setVisibility(View.VISIBLE);
                }
            }

            // Box and horn rows code auto as 0 and off as 2, the reverse of the device trigger
            // modes below. A state outside 0 to 2 leaves the selection from the recycled view.
            if("alarmboxmode".equals(channels.get(position).getMode())){
                if (channels.get(position).getState() == 0) {
                    holder.autoButton.setSelected(true);
                    holder.manualButton.setSelected(false);
                    holder.offButton.setSelected(false);
                } else if (channels.get(position).getState() == 1) {
                    holder.autoButton.setSelected(false);
                    holder.manualButton.setSelected(true);
                    holder.offButton.setSelected(false);
                } else if (channels.get(position).getState() == 2) {
                    holder.autoButton.setSelected(false);
                    holder.manualButton.setSelected(false);
                    holder.offButton.setSelected(true);
                }
            }else if("alarmlightmode".equals(channels.get(position).getMode())){
                if (channels.get(position).getState() == 0) {
                    holder.autoButton.setSelected(true);
                    holder.manualButton.setSelected(false);
                    holder.offButton.setSelected(false);
                } else if (channels.get(position).getState() == 1) {
                    holder.autoButton.setSelected(false);
                    holder.manualButton.setSelected(true);
                    holder.offButton.setSelected(false);
                } else if ((channels.get(position)).getState() == 2) {
                    holder.autoButton.setSelected(false);
                    holder.manualButton.setSelected(false);
                    holder.offButton.setSelected(true);
                }
            }else{
                // device trigger modes: 2 = auto, 1 = manual, 0 = off
                if (channels.get(position).getState() == 2) {
                    holder.autoButton.setSelected(true);
                    holder.manualButton.setSelected(false);
                    holder.offButton.setSelected(false);
                } else if (channels.get(position).getState()== 1) {
                    holder.autoButton.setSelected(false);
                    holder.manualButton.setSelected(true);
                    holder.offButton.setSelected(false);
                } else if (channels.get(position).getState() == 0) {
                    holder.autoButton.setSelected(false);
                    holder.manualButton.setSelected(false);
                    holder.offButton.setSelected(true);
                }
            }

            // Only local output rows open the dialog. Position minus one skips the local header,
            // so row 1 becomes local channel 0.
            holder.nameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!"alarmboxmode".equals(channels.get(position).getMode())
                            &&!"alarmlightmode".equals(channels.get(position).getMode())
                            &&channels.get(position).getNum() != -1){
                        openAlarmDialog(position - 1);
                    }
                }
            });
            // The listeners change the buttons of this holder at once, before any result comes
            // back. Box and horn failures later restore the row and redraw it.
            final ViewHolder finalHolder = holder;
            holder.autoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finalHolder.autoButton.setSelected(true);
                    finalHolder.manualButton.setSelected(false);
                    finalHolder.offButton.setSelected(false);
                    if ("alarmboxmode".equals(channels.get(position).getMode())){
                        setAlarmBoxOutput(position,0);
                    }else if ("alarmlightmode".equals(channels.get(position).getMode())){
                        setAlarmHornState(position,0);
                    }else{
                        setTriggerMode(position, 2);
                    }
                }
            });
            holder.manualButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finalHolder.autoButton.setSelected(false);
                    finalHolder.manualButton.setSelected(true);
                    finalHolder.offButton.setSelected(false);
                    if ("alarmboxmode".equals(channels.get(position).getMode())){
                        setAlarmBoxOutput(position,1);
                    }else if ("alarmlightmode".equals(channels.get(position).getMode())){
                        setAlarmHornState(position,1);
                    }else{
                        setTriggerMode(position, 1);
                    }
                }
            });
            holder.offButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finalHolder.autoButton.setSelected(false);
                    finalHolder.manualButton.setSelected(false);
                    finalHolder.offButton.setSelected(true);
                    if ("alarmboxmode".equals(channels.get(position).getMode())){
                        setAlarmBoxOutput(position,2);
                    }else if ("alarmlightmode".equals(channels.get(position).getMode())){
                        setAlarmHornState(position,2);
                    }else{
                        setTriggerMode(position, 0);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Set while the dialog from openAlarmDialog is open, so repeated taps start only one dialog.
     * Any activity result clears it.
     */
    private boolean isDialogDisable = false;

    /**
     * A result of RESULT_OK for request 102 re-applies the committed local array, which saves the
     * channels and rebuilds the list from storage. The flag is cleared for every result, whatever
     * its code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        isDialogDisable = false;
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            if (alarmStateMode.equals("alarmstate")) {
                applyAlarmControls(alarmControls);
            } else {
                applyTriggerModeControls(triggerModeControls);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts DialogActivity with type 2 for the given local channel index. The result comes back
     * to onActivityResult with request code 102.
     */
    private void openAlarmDialog(int position)
    {
        if (isDialogDisable) {
            return;
        }

        Intent intent;
        intent = new Intent();
        intent.putExtra("type", 2);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("channel_id", position);
        intent.setClass(getActivity(), DialogActivity.class);
        startActivityForResult(intent, 102);
        isDialogDisable = true;
    }

    /**
     * Mode of the latest box request. refreshAlarmBoxChannels writes it back into the selected
     * output.
     */
    private int outState;
    /**
     * Mode the selected alarm box output had before the last request, restored if it fails.
     */
    private int prevOutState;
    /**
     * Horn entry and its index before the last horn request, restored if it fails.
     */
    private AlarmHornInfo prevHornInfo;
    private int prevHornIndex;
    /**
     * Turns a row position into an index into alarmBoxAlarmOutChannels by skipping the local
     * header, the local rows and the box header. For example, with 3 local outputs, cur is
     * 3+1+1=5, so row 6 maps to box output 1.
     */
    private void setAlarmBoxOutput(int id , int state){

        // skip the local alarm-out rows and the alarm box header row
        int cur=0;
        if(alarmOutChannels!=null&&alarmOutChannels.size()>0&&("alarmstate".equals(alarmStateMode)||"alarmmode".equals(alarmStateMode))){
            cur=alarmOutChannels.size()+1;
        }
        if(alarmBoxAlarmOutChannels!=null&&alarmBoxAlarmOutChannels.size()>0){
            ++cur;
        }
        outState = state;
        selectedIndex = id - cur;
        // The new mode is written into the model and the row before the request is sent. The old
        // mode is kept in prevOutState so that onAlarmOutputResult can put it back.
        if (alarmBoxAlarmOutChannels != null) {
            prevOutState = alarmBoxAlarmOutChannels.get(selectedIndex).getExalarmoutput_info().nOutputMode;
            alarmBoxAlarmOutChannels.get(selectedIndex).getExalarmoutput_info().nOutputMode = state;
            setRowState("alarmboxmode", alarmBoxAlarmOutChannels.get(selectedIndex).getNum(), state);
            showProgressDialog(R.string.common_msg_wait, false);
            new AlarmOutputTask(device, alarmBoxAlarmOutChannels.get(selectedIndex).getNum(), alarmBoxAlarmOutChannels
                    .get(selectedIndex).getExalarmoutput_info(), this).execute();
        }
    }

    /**
     * Turns a row position into an index into alarmLightOutChannels. For example, with 3 local and
     * 2 box outputs, curIndex is 4+1+2=7; that is the horn header, so row 8 gives hornIndex 0.
     */
    private void setAlarmHornState(int id,int state){
        AlarmHornInfo info;
        // skip the local alarm-out rows and the alarm box rows with their headers
        int curIndex = 0;
        if(alarmOutChannels!=null&&alarmOutChannels.size()>0&&("alarmstate".equals(alarmStateMode)||"alarmmode".equals(alarmStateMode))){
            curIndex = alarmOutChannels.size()+1;
        }
        if(alarmBoxAlarmOutChannels!=null&&alarmBoxAlarmOutChannels.size()>0){
            ++curIndex;
            curIndex+=alarmBoxAlarmOutChannels.size();
        }
        int hornIndex = id - curIndex - 1;
        info = alarmLightOutChannels.get(hornIndex);
        // Horns whose name contains "USB" get no request, and their stored state stays unchanged.
        if(!(info.getName().contains("USB"))){
            setRowState("alarmlightmode", alarmLightOutChannels.get(hornIndex).getChannel(), state);
            prevHornIndex = hornIndex;
            prevHornInfo = info;
            // The entry is replaced by a new object rather than changed in place, so prevHornInfo
            // still holds the old state for a rollback.
            alarmLightOutChannels.set(hornIndex, new AlarmHornInfo(info.getChannel(), info.getName(), state));
            showProgressDialog(R.string.common_msg_wait, false);
            new AlarmLightTask(device,info.getChannel(),state,this).execute();
        }
    }

    /**
     * Rolls back using selectedIndex and prevOutState from the latest setAlarmBoxOutput call.
     */
    @Override
    public void onAlarmOutputResult(int nResult, int nPort, int nTriggerState) {
        dismissProgressDialog();
		// A result of 0 leaves the rows as they are. Any other value restores the previous mode
		// and redraws the rows.
		if (nResult == 0) {
			return;
		}else{
            showToast(ErrorMessages.getErrorMessage(20004, getActivity()), Toast.LENGTH_SHORT);
            alarmBoxAlarmOutChannels.get(selectedIndex).getExalarmoutput_info().nOutputMode = prevOutState;
            setRowState("alarmboxmode", alarmBoxAlarmOutChannels.get(selectedIndex).getNum(), prevOutState);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * whichColumn is the device trigger mode: 2 auto, 1 manual, 0 off. For example, row 2 with the
     * local header becomes control index 1.
     */
    private void setTriggerMode(int id, int whichColumn)
    {
        // the first row is the local header when local channels are listed
        if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmStateMode) || "alarmmode".equals(alarmStateMode))) {
            id--;
        }
        // Copying first is needed because, until the first copy, the temp entries are the
        // committed objects. Editing them directly would change triggerModeControls even if the
        // request failed.
        for (int i = 0; i < triggerModeControls_temp.length; i++) {
            (this.triggerModeControls_temp[i]) = AlarmControlCopier.copy(this.triggerModeControls[i]);
        }
        (this.triggerModeControls_temp[id]).mode = ((short)whichColumn);
        showProgressDialog(R.string.common_msg_wait, false);
        // The whole array is sent, not just one channel. The outcome arrives in
        // onSetTriggerModeControls.
        AlarmOutManager.getInstance().setTriggerModeControls(device, this.triggerModeControls_temp);
    }

    /**
     * Flips the chosen local output between 0 and 1. Any other state is left as it is, but the
     * array is still sent.
     */
    private void toggleAlarmState(ImageView pushIcon, int id) {
        // the first row is the local header when local channels are listed
        if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmStateMode) || "alarmmode".equals(alarmStateMode))) {
            id--;
        }
        short value = (this.alarmControls[id]).state;
        // Same reason as in setTriggerMode: without fresh copies, the edit would reach the
        // committed alarmControls entries.
        for (int i = 0; i < alarmControls_temp.length; i++) {
            (this.alarmControls_temp[i]) = AlarmControlCopier.copy(this.alarmControls[i]);
        }
        switch (value) {
            case 0:
                (this.alarmControls_temp[id]).state = 1;;
                break;
            case 1:
                (this.alarmControls_temp[id]).state = 0;
                break;
            default:
                break;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        // The outcome arrives in onSetAlarmControls.
        AlarmOutManager.getInstance().setAlarmControls(device, this.alarmControls_temp);
    }

    /**
     * Zero keeps the optimistic horn state. Any other value puts back the entry and row state
     * saved by setAlarmHornState, then redraws.
     */
    @Override
    public void onAlarmLightResult(int i) {
        dismissProgressDialog();
        if(i==0){
            return;
        }else{
            showToast(ErrorMessages.getErrorMessage(20004, getActivity()), Toast.LENGTH_SHORT);
            alarmLightOutChannels.set(prevHornIndex, prevHornInfo);
            setRowState("alarmlightmode", prevHornInfo.getChannel(), prevHornInfo.getState());
            adapter.notifyDataSetChanged();
        }
    }

    /** Sets the state of the rows of the given mode and number. */
    private void setRowState(String mode, int num, int state) {
        // Updates every matching row rather than stopping at the first one.
        for (int i = 0; i < channels.size(); i++) {
            if (mode.equals(channels.get(i).getMode()) && channels.get(i).getNum() == num) {
                channels.get(i).setState(state);
            }
        }
    }

    /**
     * Writes the requested mode outState into the selected box output. It then appends a fresh row
     * for each box output to the end of channels and redraws; rows already in the list are not
     * removed.
     */
    private void refreshAlarmBoxChannels(){
        alarmBoxAlarmOutChannels.get(selectedIndex).getExalarmoutput_info().nOutputMode = (this.outState);
        for (AlarmboxAlarmOutInfo alarmboxAlarmOutInfo:alarmBoxAlarmOutChannels) {
            AlarmChannel channel = new AlarmChannel();
            channel.setName(this.getString(R.string.remote_alarm_out) + (alarmboxAlarmOutInfo.getNum() + 1));
            channel.setState(alarmboxAlarmOutInfo.getExalarmoutput_info().nOutputMode);
            channel.setNum(alarmboxAlarmOutInfo.getNum());
            channel.setMode("alarmboxmode");
            channels.add(channel);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Saves the local channels built from controls, makes controls the committed array, then
     * rebuilds channels in the same group order as initData. That keeps the offsets used by the
     * set methods valid.
     */
    private void applyTriggerModeControls(TRIGGER_MODE_CONTROL[] controls)
    {
        List list = new ArrayList();
        for (int i = 0; i < controls.length; i++) {
            AlarmChannel localAlarmChannel = new AlarmChannel();
            localAlarmChannel.setNum(controls[i].index);
            localAlarmChannel.setState(controls[i].mode);
            list.add(localAlarmChannel);
        }
        AlarmChannelManager.getInstance().saveChannels(deviceId, list, this.getString(R.string.remote_alarm_out));
        triggerModeControls = controls;
        channels.clear();
        if(alarmOutChannels!=null&&alarmOutChannels.size()>0&&("alarmstate".equals(alarmStateMode)||"alarmmode".equals(alarmStateMode))){
            AlarmChannel channel = new AlarmChannel();
            channel.setName(this.getString(R.string.remote_type_alarm_local));
            channel.setNum(-1);
            channels.add(channel);
        }
        // Local rows now come from what AlarmChannelManager returns for this device, not from the
        // arguments.
        List<AlarmChannel> alarmChannels = AlarmChannelManager.getInstance().getChannels(deviceId);
        channels.addAll(alarmChannels);
        if(alarmBoxAlarmOutChannels!=null&&alarmBoxAlarmOutChannels.size()>0){
            AlarmChannel channel = new AlarmChannel();
            channel.setName(this.getString(R.string.fun_alarm_box));
            channel.setNum(-1);
            channels.add(channel);
            for (AlarmboxAlarmOutInfo alarmboxAlarmOutInfo:alarmBoxAlarmOutChannels) {
                channel = new AlarmChannel();
                channel.setName(this.getString(R.string.remote_alarm_out) + (alarmboxAlarmOutInfo.getNum() + 1));
                channel.setState(alarmboxAlarmOutInfo.getExalarmoutput_info().nOutputMode);
                channel.setNum(alarmboxAlarmOutInfo.getNum());
                channel.setMode("alarmboxmode");
                channels.add(channel);
            }
        }
        if(alarmLightOutChannels!=null&&alarmLightOutChannels.size()>0){
            AlarmChannel channel = new AlarmChannel();
            channel.setName(this.getString(R.string.alarm_out_horn));
            channel.setNum(-1);
            channels.add(channel);
            for(AlarmHornInfo alarmHornInfo:alarmLightOutChannels){
                channel = new AlarmChannel();
                channel.setName(alarmHornInfo.getName());
                channel.setState(alarmHornInfo.getState());
                channel.setNum(alarmHornInfo.getChannel());
                channel.setMode("alarmlightmode");
                channels.add(channel);
            }
        }
        // The data set is invalidated rather than just changed, because the whole list was
        // rebuilt.
        adapter.notifyDataSetInvalidated();
        // Afterwards, each committed entry is overwritten with a copy of the matching temp entry.
        // The committed array here is the controls argument.
        for (int i = 0; i < triggerModeControls_temp.length; i++) {
            (this.triggerModeControls[i]) = AlarmControlCopier.copy(this.triggerModeControls_temp[i]);
        }
    }

    /**
     * Same as applyTriggerModeControls but for on/off states. This rebuild adds the same groups.
     */
    private void applyAlarmControls(ALARM_CONTROL[] controls)
    {
        List localArrayList;
        localArrayList = new ArrayList();
        for (int i = 0; i < controls.length; i++)
        {
            AlarmChannel localAlarmChannel = new AlarmChannel();
            localAlarmChannel.setNum(controls[i].index);
            localAlarmChannel.setState(controls[i].state);
            localArrayList.add(localAlarmChannel);
        }
        // Saved before the rebuild, because the rebuild reads the local rows back through
        // getChannels.
        AlarmChannelManager.getInstance().saveChannels(deviceId, localArrayList, this.getString(R.string.remote_alarm_out));
        alarmControls = controls;
        channels.clear();
        if(alarmOutChannels!=null&&alarmOutChannels.size()>0&&("alarmstate".equals(alarmStateMode)||"alarmmode".equals(alarmStateMode))){
            AlarmChannel channel = new AlarmChannel();
            channel.setName(this.getString(R.string.remote_type_alarm_local));
            channel.setNum(-1);
            channels.add(channel);
        }
        List<AlarmChannel> alarmChannels = AlarmChannelManager.getInstance().getChannels(deviceId);
        channels.addAll(alarmChannels);
        if(alarmBoxAlarmOutChannels!=null&&alarmBoxAlarmOutChannels.size()>0){
            AlarmChannel channel = new AlarmChannel();
            channel.setName(this.getString(R.string.fun_alarm_box));
            channel.setNum(-1);
            channels.add(channel);
            for (AlarmboxAlarmOutInfo alarmboxAlarmOutInfo:alarmBoxAlarmOutChannels) {
                channel = new AlarmChannel();
                channel.setName(this.getString(R.string.remote_alarm_out) + (alarmboxAlarmOutInfo.getNum() + 1));
                channel.setState(alarmboxAlarmOutInfo.getExalarmoutput_info().nOutputMode);
                channel.setNum(alarmboxAlarmOutInfo.getNum());
                channel.setMode("alarmboxmode");
                channels.add(channel);
            }
        }
        if(alarmLightOutChannels!=null&&alarmLightOutChannels.size()>0){
            AlarmChannel channel = new AlarmChannel();
            channel.setName(this.getString(R.string.alarm_out_horn));
            channel.setNum(-1);
            channels.add(channel);
            for(AlarmHornInfo alarmHornInfo:alarmLightOutChannels){
                channel = new AlarmChannel();
                channel.setName(alarmHornInfo.getName());
                channel.setState(alarmHornInfo.getState());
                channel.setNum(alarmHornInfo.getChannel());
                channel.setMode("alarmlightmode");
                channels.add(channel);
            }
        }
        adapter.notifyDataSetInvalidated();
        // Same step as in applyTriggerModeControls: each entry of the new committed array becomes
        // a copy of the temp entry.
        for (int i = 0; i < alarmControls_temp.length; i++) {
            (this.alarmControls[i]) = AlarmControlCopier.copy(this.alarmControls_temp[i]);
        }
    }


    @Override
    public void onGetAlarmControls(int nResult, ALARM_CONTROL[] controls) {


    }

    /**
     * The progress dialog is always dismissed, but the result is acted on only while the fragment
     * is visible. On success the returned array is committed. On failure the temp array is reset
     * from the committed one, so the next toggle starts from the last good state.
     */
    @Override
    public void onSetAlarmControls(int nResult, ALARM_CONTROL[] controls) {
        dismissProgressDialog();
        if (isVisible()) {
            if (nResult == 0) {
                applyAlarmControls(controls);
            } else {
                Toast.makeText(getActivity(), ErrorMessages.getErrorMessage(20004, getActivity()), Toast.LENGTH_SHORT).show();
                for (int i = 0; i < alarmControls.length; i++)
                {
                    (this.alarmControls_temp[i]) = AlarmControlCopier.copy(this.alarmControls[i]);
                }
            }
        }
    }


    @Override
    public void onGetTriggerModeControls(int nResult, TRIGGER_MODE_CONTROL[] controls) {


    }

    /**
     * Works like onSetAlarmControls, but for trigger modes. A failure resets
     * triggerModeControls_temp to copies of the committed modes.
     */
    @Override
    public void onSetTriggerModeControls(int nResult, TRIGGER_MODE_CONTROL[] controls) {
        dismissProgressDialog();
        if (isVisible()){
            if (nResult == 0) {
                applyTriggerModeControls(controls);
            } else {
                Toast.makeText(getActivity(), ErrorMessages.getErrorMessage(20004, getActivity()), Toast.LENGTH_SHORT).show();
                for (int i = 0; i < triggerModeControls.length; i++) {
                    (this.triggerModeControls_temp[i]) = AlarmControlCopier.copy(this.triggerModeControls[i]);
                }
            }
        }
    }

    @Override
    public void onGetAlarmHorns(int i, ArrayList<AlarmHornInfo> arrayList) {

    }

    /**
     * A result of 0 leaves the list untouched. Any other value shows the error and calls
     * refreshAlarmBoxChannels, which uses the selectedIndex and outState of the latest box
     * request.
     */
    @Override
    public void onGetAlarmBoxOutputs(int result , ArrayList<AlarmboxAlarmOutInfo> arrayList) {
        dismissProgressDialog();
        if (result == 0) {
            return;
        }else {
            showToast(ErrorMessages.getErrorMessage(20004, getActivity()), Toast.LENGTH_SHORT);
            refreshAlarmBoxChannels();
        }
    }
}
