/*
 * Lists a device's gateway entries in two labelled groups, cameras and USB, and turns a tap on an
 * entry into a device-manager event. initData reads the capability flags and the device from the
 * arguments. When a device is present, it shows a wait dialog and runs GetGatewayInfoTask with
 * this fragment as listener. onGatewayInfoResult closes the dialog, copies the result into the
 * shared items list, inserts header rows and refreshes the adapter that initView created, so
 * initView must have run before a result comes back.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.xvr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.dmss.event.DeviceManagerEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.buss.cctv.gateway.GetGatewayInfoTask;
import com.mm.db.Device;
import com.mm.entity.GatewayInfo;

import java.util.LinkedList;
import java.util.List;

public class GatewayFragment extends BaseMvpFragment implements GetGatewayInfoTask.OnGatewayInfoListener {
    private GatewayAdapter adapter;
    private boolean cameraCap;
    private Device device;
    /**
     * Backing list for the adapter, holding task results plus the inserted header rows. It is
     * cleared and refilled on each non-empty result, never replaced, so the adapter keeps reading
     * the same object.
     */
    private List<GatewayInfo> items = new LinkedList();
    private ListView listView;
    private boolean usbCap;

    class GatewayAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(GatewayFragment.this.getActivity());

        public GatewayAdapter() {
        }

        @Override
        public int getCount() {
            return GatewayFragment.this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return GatewayFragment.this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift whenever header rows are inserted.
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GatewayViewHolder holder;
            // A recycled row keeps its holder in the view tag, so the child lookups happen only
            // once per inflated row.
            if (convertView == null) {
                holder = new GatewayViewHolder();
                convertView = this.inflater.inflate(R.layout.device_module_device_gateway_item_pad, null);
                holder.typeImage = (ImageView) convertView.findViewById(R.id.type_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.gateway_name);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow_img);
                holder.dividerLine = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (GatewayViewHolder) convertView.getTag();
            }
            GatewayInfo item = (GatewayInfo) GatewayFragment.this.items.get(position);
            // type -1 marks a group header row
            if (item.getType() == -1) {
                // Both branches set every visibility, text size and margin, because a recycled row
                // may last have been drawn as the other kind. Header rows are compact, with 16sp
                // text, 5dp margins and no icon, arrow or divider; entries use 18sp text and 15dp
                // margins.
                holder.typeImage.setVisibility(8);
                holder.arrowImage.setVisibility(8);
                holder.dividerLine.setVisibility(8);
                holder.nameText.setTextSize(16.0f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
                layoutParams.topMargin = UIUtils.dip2px(GatewayFragment.this.getActivity(), 5.0f);
                layoutParams.bottomMargin = UIUtils.dip2px(GatewayFragment.this.getActivity(), 5.0f);
                holder.nameText.setLayoutParams(layoutParams);
                holder.nameText.setText(item.getName());
            } else {
                holder.typeImage.setVisibility(0);
                holder.arrowImage.setVisibility(0);
                holder.dividerLine.setVisibility(0);
                // Type 0 gets the camera icon; any other non-header type gets the USB icon.
                holder.typeImage.setImageResource(item.getType() == 0 ? R.drawable.devicemanager_xvr_list_camera_n : R.drawable.devicemanager_xvr_list_usb_n);
                holder.nameText.setTextSize(18.0f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
                layoutParams.topMargin = UIUtils.dip2px(GatewayFragment.this.getActivity(), 15.0f);
                layoutParams.bottomMargin = UIUtils.dip2px(GatewayFragment.this.getActivity(), 15.0f);
                holder.nameText.setLayoutParams(layoutParams);
                holder.nameText.setText(item.getName());
            }
            return convertView;
        }
    }

    class GatewayViewHolder {
        ImageView arrowImage;
        View dividerLine;
        TextView nameText;
        ImageView typeImage;

        GatewayViewHolder() {
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_module_device_manager_gateway_pad, container, false);
    }

    @Override
    protected void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.title_center)).setText(R.string.fun_gateway_info);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.title_left_image);
        imageView.setVisibility(0);
        imageView.setBackgroundResource(R.drawable.title_btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button leaves the page by popping the fragment back stack.
                GatewayFragment.this.getFragmentManager().popBackStack();
            }
        });
        this.listView = (ListView) rootView.findViewById(R.id.gateway_listview);
        // Zero divider height hides the list's own dividers; each entry row draws its own divider
        // line, which header rows hide.
        this.listView.setDividerHeight(0);
        this.adapter = new GatewayAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GatewayInfo gatewayEntity = (GatewayInfo) parent.getItemAtPosition(position);
                // Null and header rows are ignored, so only camera and USB entries raise the
                // event.
                if (!(gatewayEntity == null || gatewayEntity.getType() == -1)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", gatewayEntity.getType());
                    bundle.putSerializable("dev", GatewayFragment.this.device);
                    // The bundle carries the type, dev and chn keys that
                    // GatewayPartFragment.initData reads. The channel string must hold a decimal
                    // integer, or parseInt throws NumberFormatException.
                    bundle.putInt("chn", Integer.parseInt(gatewayEntity.getChannel()));
                    bundle.putString("device_manager_3page_flag_key", "device_manager_about_gateway_part_fragment_flag");
                    new DeviceManagerEvent("device_manager_3page_action", bundle).post();
                }
            }
        });
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        // Both capability flags default to false when the argument is absent and are passed
        // straight to the task.
        this.usbCap = getArguments().getBoolean("usbCap", false);
        this.cameraCap = getArguments().getBoolean("cameraCap", false);
        this.device = (Device) getArguments().getSerializable("dev");
        // Without a device, no task starts, no dialog is shown and the list stays empty.
        if (this.device != null) {
            showProgressDialog(R.string.common_msg_wait, false);
            new GetGatewayInfoTask(this.device, getString(R.string.gateway_usb), getString(R.string.gateway_camera), this.usbCap, this.cameraCap, this).execute(new String[0]);
        }
    }

    @Override
    public void onGatewayInfoResult(int result, List<GatewayInfo> items) {
        // The dialog is closed before any checks, so a failed, empty or late result never leaves
        // it open; the result code is not read here.
        dismissProgressDialog();

        // A null or empty result keeps whatever list is already shown; a page closed before the
        // result arrived shows nothing.
        if (isAdded() && items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            addGroupHeaders();
            this.adapter.notifyDataSetChanged();
        }
    }

    // Inserts a header row with the item count before the first camera and the first USB entry
    private void addGroupHeaders() {
        if (this.items != null && this.items.size() != 0) {
            int itemSize = this.items.size();
            int cameraIndex = -1;
            int usbIndex = -1;
            int cameraCount = 0;
            int usbCount = 0;
            // One pass counts each type and records the first index of each; entries of other
            // types are neither counted nor headed. The count covers every entry of the type, but
            // the header goes only before the first one, so [cam, usb, cam] becomes [Hc(2), cam,
            // Hu(1), usb, cam].
            for (int i = 0; i < itemSize; i++) {
                if (((GatewayInfo) this.items.get(i)).getType() == 0) {
                    cameraCount++;
                    if (cameraIndex == -1) {
                        cameraIndex = i;
                    }
                }
                if (((GatewayInfo) this.items.get(i)).getType() == 1) {
                    usbCount++;
                    if (usbIndex == -1) {
                        usbIndex = i;
                    }
                }
            }
            // Inserting the camera header first shifts every later entry one place to the right,
            // which the USB insertion below must allow for.
            if (cameraIndex != -1) {
                this.items.add(cameraIndex, new GatewayInfo(null, getString(R.string.gateway_camera) + "(" + cameraCount + ")", -1));
            }
            // When the first USB entry comes before the first camera, the camera header lands
            // after it and the USB index needs no offset. For example, [usb, cam] becomes [usb,
            // Hc, cam] and then [Hu, usb, Hc, cam].
            if (usbIndex != -1) {
                // The +1 accounts for the camera header already inserted, when the first camera
                // precedes the first USB entry. Example: [cam, cam, usb] gives a
                // camera header at 0, then the USB header at 2+1=3, producing [Hc, cam, cam, Hu,
                // usb].
                this.items.add(usbIndex + (cameraIndex != -1 && cameraIndex < usbIndex ? 1 : 0), new GatewayInfo(null, getString(R.string.gateway_usb) + "(" + usbCount + ")", -1));
            }
        }
    }
}
