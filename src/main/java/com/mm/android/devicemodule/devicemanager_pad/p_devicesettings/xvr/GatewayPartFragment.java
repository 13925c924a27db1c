/*
 * Lists the parts attached to one gateway entry, grouped by part type, with a counted header per
 * group and an online marker per part. initData takes the part type, device and channel from the
 * arguments. When a device is present, it shows a wait dialog and runs GetGatewayPartTask with
 * this fragment as listener. onGatewayPartResult closes the dialog, copies the parts into the
 * shared items list, sorts them by type, inserts headers and refreshes the adapter built in
 * initView. Sorting must come before addGroupHeaders, whose index arithmetic assumes each type
 * forms one contiguous block in ascending order.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.xvr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.buss.cctv.gateway.GetGatewayPartTask;
import com.mm.db.Device;
import com.mm.entity.GatewayPartInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GatewayPartFragment extends BaseMvpFragment implements GetGatewayPartTask.OnGatewayPartListener {
    private GatewayPartAdapter adapter;
    private int channel;
    private int deviceType = -1;
    private Device device;
    /**
     * Backing list for the adapter, holding the sorted parts plus inserted header rows. It is
     * cleared and refilled, never replaced, so the adapter keeps reading the same object.
     */
    private List<GatewayPartInfo> items = new LinkedList();
    private ListView listView;

    class GatewayPartAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(GatewayPartFragment.this.getActivity());

        public GatewayPartAdapter() {
        }

        @Override
        public int getCount() {
            return GatewayPartFragment.this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return GatewayPartFragment.this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GatewayPartViewHolder holder;
            // The holder stored in the view tag lets a recycled row skip the child lookups.
            if (convertView == null) {
                holder = new GatewayPartViewHolder();
                convertView = this.inflater.inflate(R.layout.device_module_device_gateway_part_item_pad, null);
                holder.typeImage = (ImageView) convertView.findViewById(R.id.type_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.gateway_name);
                holder.onlineTag = (TextView) convertView.findViewById(R.id.online_tag);
                holder.dividerLine = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (GatewayPartViewHolder) convertView.getTag();
            }
            GatewayPartInfo item = (GatewayPartInfo) GatewayPartFragment.this.items.get(position);
            // type -1 marks a group header row
            if (item.getType() == -1) {
                // Each branch resets visibility, text size and margins, because a recycled row may
                // last have shown the other kind. Headers hide the icon, online tag and divider
                // and use 16sp text with 5dp margins.
                holder.typeImage.setVisibility(8);
                holder.onlineTag.setVisibility(8);
                holder.dividerLine.setVisibility(8);
                holder.nameText.setTextSize(16.0f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
                layoutParams.topMargin = UIUtils.dip2px(GatewayPartFragment.this.getActivity(), 5.0f);
                layoutParams.bottomMargin = UIUtils.dip2px(GatewayPartFragment.this.getActivity(), 5.0f);
                holder.nameText.setLayoutParams(layoutParams);
                holder.nameText.setText(item.getName());
            } else {
                holder.typeImage.setVisibility(0);
                holder.dividerLine.setVisibility(0);
                // Types 0 to 3 each have an icon pair: an online status of 1 picks the _d
                // drawable, and any other status picks the _n drawable.
                if (item.getType() == 0) {
                    holder.typeImage.setImageResource(item.getOnlineStatus() == 1 ? R.drawable.devicemanager_xvr_list_infrared_d : R.drawable.devicemanager_xvr_list_infrared_n);
                } else if (item.getType() == 1) {
                    holder.typeImage.setImageResource(item.getOnlineStatus() == 1 ? R.drawable.devicemanager_xvr_list_doorlock_d : R.drawable.devicemanager_xvr_list_doorlock_n);
                } else if (item.getType() == 2) {
                    holder.typeImage.setImageResource(item.getOnlineStatus() == 1 ? R.drawable.devicemanager_xvr_list_curtain_d : R.drawable.devicemanager_xvr_list_curtain_n);
                } else if (item.getType() == 3) {
                    holder.typeImage.setImageResource(item.getOnlineStatus() == 1 ? R.drawable.devicemanager_xvr_list_acousto_optic_alarm_d : R.drawable.devicemanager_xvr_list_acousto_optic_alarm_n);
                }
                // The online tag shows only when the online status is exactly 1.
                holder.onlineTag.setVisibility(item.getOnlineStatus() == 1 ? 0 : 8);
                holder.nameText.setTextSize(18.0f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
                layoutParams.topMargin = UIUtils.dip2px(GatewayPartFragment.this.getActivity(), 15.0f);
                layoutParams.bottomMargin = UIUtils.dip2px(GatewayPartFragment.this.getActivity(), 15.0f);
                holder.nameText.setLayoutParams(layoutParams);
                holder.nameText.setText(item.getName());
            }
            return convertView;
        }
    }

    class GatewayPartViewHolder {
        View dividerLine;
        TextView nameText;
        TextView onlineTag;
        ImageView typeImage;

        GatewayPartViewHolder() {
        }
    }

    /**
     * Orders parts by ascending type; subtraction gives a negative, zero or positive result as
     * long as the difference fits in an int. The raw casts require the list to hold only
     * GatewayPartInfo objects.
     */
    class TypeComparator implements Comparator {
        TypeComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByType((GatewayPartInfo) o1, (GatewayPartInfo) o2);
        }

        public int compareByType(GatewayPartInfo first, GatewayPartInfo second) {
            return first.getType() - second.getType();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_module_device_manager_gateway_pad, container, false);
    }

    @Override
    protected void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.title_center)).setText(R.string.fun_gateway_part_info);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.title_left_image);
        imageView.setVisibility(0);
        imageView.setBackgroundResource(R.drawable.title_btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GatewayPartFragment.this.getFragmentManager().popBackStack();
            }
        });
        this.listView = (ListView) rootView.findViewById(R.id.gateway_listview);
        // Zero divider height leaves the divider to each row's own line. No item click listener is
        // set, so part rows do not respond to taps.
        this.listView.setDividerHeight(0);
        this.adapter = new GatewayPartAdapter();
        this.listView.setAdapter(this.adapter);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        // Type defaults to -1 and channel to 0 when absent; these are the keys GatewayFragment
        // puts into its event bundle.
        this.deviceType = getArguments().getInt("type", -1);
        this.device = (Device) getArguments().getSerializable("dev");
        this.channel = getArguments().getInt("chn", 0);
        // Without a device, no task runs and the list stays empty.
        if (this.device != null) {
            showProgressDialog(R.string.common_msg_wait, false);
            new GetGatewayPartTask(this.device, this.deviceType, this.channel, this).execute(new String[0]);
        }
    }

    @Override
    public void onGatewayPartResult(int result, List<GatewayPartInfo> items) {
        // Closing the dialog before the checks keeps it from staying open on a failed, empty or
        // late result. A null or empty result leaves the current list as it is.
        dismissProgressDialog();
        // A page closed before the parts arrived shows nothing.
        if (isAdded() && items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            sortItems();
            addGroupHeaders();
            this.adapter.notifyDataSetChanged();
        }
    }

    private void sortItems() {
        if (this.items != null && this.items.size() != 0) {
            // Collections.sort is stable, so parts of the same type keep the order the task
            // returned them in.
            Collections.sort(this.items, new TypeComparator());
        }
    }

    // Inserts a header row with the item count before the first entry of each type; the list is sorted by type
    private void addGroupHeaders() {
        if (this.items != null && this.items.size() != 0) {
            int itemSize = this.items.size();
            int infraredIndex = -1;
            int lockIndex = -1;
            int curtainIndex = -1;
            int alarmIndex = -1;
            int infraredCount = 0;
            int lockCount = 0;
            int curtainCount = 0;
            int alarmCount = 0;
            // One pass counts each of types 0 to 3 and records where each first appears. Because
            // the list is sorted, that first index starts the type's whole block and the count
            // equals the block's length. Other types get no header.
            for (int i = 0; i < itemSize; i++) {
                if (((GatewayPartInfo) this.items.get(i)).getType() == 0) {
                    infraredCount++;
                    if (infraredIndex == -1) {
                        infraredIndex = i;
                    }
                } else if (((GatewayPartInfo) this.items.get(i)).getType() == 1) {
                    lockCount++;
                    if (lockIndex == -1) {
                        lockIndex = i;
                    }
                } else if (((GatewayPartInfo) this.items.get(i)).getType() == 2) {
                    curtainCount++;
                    if (curtainIndex == -1) {
                        curtainIndex = i;
                    }
                } else if (((GatewayPartInfo) this.items.get(i)).getType() == 3) {
                    alarmCount++;
                    if (alarmIndex == -1) {
                        alarmIndex = i;
                    }
                }
            }
            // Each header goes at its group's original first index plus one for every header
            // already inserted. In ascending order, every earlier group's header sits ahead of
            // this group.
            if (infraredIndex != -1) {
                this.items.add(infraredIndex, new GatewayPartInfo(null, getString(R.string.gateway_part_infrared) + "(" + infraredCount + ")", -1, -1));
            }
            if (lockIndex != -1) {
                this.items.add((infraredIndex != -1 ? 1 : 0) + lockIndex,
                        new GatewayPartInfo(null, getString(R.string.gateway_part_door_lock) + "(" + lockCount + ")", -1, -1));
            }
            if (curtainIndex != -1) {
                // Example: sorted [inf, lock, cur, cur] has first indices 0, 1 and 2. The infrared
                // header goes at 0, the lock header at 1+1=2 and the curtain header at 2+1+1=4,
                // giving [Hi, inf, Hl, lock, Hc, cur, cur].
                this.items.add((lockIndex != -1 ? 1 : 0) + (curtainIndex + (infraredIndex != -1 ? 1 : 0)),
                        new GatewayPartInfo(null, getString(R.string.gateway_part_curtain) + "(" + curtainCount + ")", -1, -1));
            }
            if (alarmIndex != -1) {
                // The alarm header adds one for each of the three earlier headers present. With
                // [inf, alarm], the first alarm index 1 becomes 1+1=2, giving [Hi, inf, Ha,
                // alarm].
                this.items.add((curtainIndex != -1 ? 1 : 0) + (alarmIndex + (infraredIndex != -1 ? 1 : 0) + (lockIndex != -1 ? 1 : 0)),
                        new GatewayPartInfo(null, getString(R.string.gateway_part_alarm) + "(" + alarmCount + ")", -1, -1));
            }
        }
    }
}
