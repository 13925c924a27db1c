/*
 * Shows a pull-to-refresh list of the solar items of one device and keeps it in step with renames.
 * initData wraps an empty list in the adapter, hands the Device from the "getsolarsystem" argument
 * to the presenter, then asks it to load. The presenter answers through onSolarsLoaded, which
 * shows either the list or the empty layout. Tapping an online row posts a DeviceManagerEvent that
 * asks for the detail page. Renames come back through onActivityResult or through the event posted
 * by SolarSystemSettingFragment_Pad, and both go to updateSolarName.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.solar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemPresenter;
import com.mm.android.devicemodule.devicemanager_pad.adapter.SolarSystemAdapter;
import com.mm.android.mobilecommon.dmss.event.DeviceManagerEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * The presenter is always a SolarSystemPresenter made in initPresenter, so the casts to
 * SolarSystemContract.IPresenter throughout hold.
 */
public class SolarSystemFragment_Pad<T extends SolarSystemContract.IPresenter> extends BaseMvpFragment<T> implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,SolarSystemContract.IView{

    private TextView titleView;
    private ListView solarListView;
    private SwipeRefreshLayout refreshLayout;
    private SolarSystemAdapter adapter;
    /**
     * Backs the adapter and is replaced by each list onSolarsLoaded delivers, so renames and the
     * name gathering on tap act on the latest load.
     */
    private List<SolarSystemItem> solarItems;
    /**
     * Shown instead of the list only when a load returns null.
     */
    private LinearLayout emptyListLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the solar setting page carrying the renamed solar
        if (resultCode == 0xD4 && 209==requestCode){
            // Both extras must be present; if either is missing the list is left unchanged.
            String newName=data.getStringExtra("new_solar_name");
            String solarID=data.getStringExtra("solar_id");
            if (solarID!=null && newName!=null){
                updateSolarName(solarID,newName);
            }
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only this event code is handled here; it is the one SolarSystemSettingFragment_Pad posts
        // after a successful save.
        if (event instanceof DeviceManagerEvent
            && "device_mgr_goto_solar_list_with_new_name".equals(event.getCode())){
            Bundle bundle=((DeviceManagerEvent) event).getBundle();
            String newName=bundle.getString("new_solar_name");
            String solarID=bundle.getString("solar_id");
            if (solarID!=null && newName!=null){
                updateSolarName(solarID,newName);
            }
        }
    }

    /**
     * Scans every item and renames each one whose id equals solarID. If none match, the same list
     * is still handed back to the adapter.
     */
    private void updateSolarName(String solarID,String newName) {
        ListIterator<SolarSystemItem> iterator = solarItems.listIterator();
        while (iterator.hasNext()){
            SolarSystemItem currentItem = iterator.next();
            if (currentItem.getId().equals(solarID)){
                currentItem.setName(newName);
                iterator.set(currentItem);
            }
        }
        // Setting the data and notifying is what redraws the rows with the new name.
        adapter.setData(solarItems);
        adapter.notifyDataSetChanged();
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_module_solar_system_list,container,false);
    }

    @Override
    protected void initView(View rootView) {
        initTitleBar(rootView);
        initRefreshLayout(rootView);
        initListView(rootView);
    }

    @Override
    protected void initPresenter() {
        this.mPresenter=(T) new SolarSystemPresenter(this);
    }

    private void initTitleBar(View rootView) {
        ImageView leftImage;
        leftImage=(ImageView)rootView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        this.titleView=(TextView) rootView.findViewById(R.id.title_center);
        this.titleView.setText(R.string.solar_list_title);
    }

    private void initRefreshLayout(View rootView){
        //刷新布局设置
        refreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.solar_list_refresh_layout);
        // A swipe-down gesture calls onRefresh, which reloads through the presenter.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,android.R.color.holo_orange_light);
        refreshLayout.setEnabled(true);
    }

    private void initListView(View rootView) {
        this.solarListView=(ListView)rootView.findViewById(R.id.solar_list);
        this.solarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                SolarSystemItem item = (SolarSystemItem) parent.getItemAtPosition(position);
                // The row item is used only if the adapter returns one for this position.
                if (item!=null){
                    // Stores the tapped row index on the item before the item is serialized into
                    // the bundle.
                    item.setPos(position);
                    // Offline controllers only get a toast and do not navigate.
                    if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE) {
                        showToast(R.string.solar_controller_offline, 0);
                    } else {
                        Intent intent = new Intent();
                        item.setmDevice(((SolarSystemContract.IPresenter) mPresenter).getDevice());
                        // Copies the name of every listed item into the tapped item, its own name
                        // included.
                        for (int i = 0; i < solarItems.size(); i++) {
                            item.addItemName(solarItems.get(i).getName());
                        }
                        // open the solar detail page
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("solar_item",item);
                        // The flag key tells the receiver of "device_manager_3page_action" which
                        // third-level page to open.
                        bundle.putString("device_manager_3page_flag_key", "device_manager_solar_detail");
                        new DeviceManagerEvent("device_manager_3page_action",bundle).post();
                    }
                }
            }
        });
        emptyListLayout=(LinearLayout)rootView.findViewById(R.id.solar_list_empty_list);
        emptyListLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The adapter starts empty; rows appear once onSolarsLoaded delivers data.
        solarItems=new ArrayList<>();
        adapter=new SolarSystemAdapter(getContext(),R.layout.device_module_solar_row_item,solarItems);
        solarListView.setAdapter(adapter);
        // A load started from code does not show the swipe spinner by itself, so it is switched on
        // here and switched off in onSolarsLoaded.
        refreshLayout.setRefreshing(true);
        Intent intent=new Intent();
        // The fragment's arguments must carry a Device under "getsolarsystem". dispatchIntentData
        // runs before loadSolarList so that the presenter has the device when it loads.
        intent.putExtra("getsolarsystem",(Device)this.getArguments().getSerializable("getsolarsystem"));
        ((SolarSystemContract.IPresenter)this.mPresenter).dispatchIntentData(intent);
        ((SolarSystemContract.IPresenter)this.mPresenter).loadSolarList();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.title_left_image){
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onRefresh() {
        // Hides the empty layout during a manual refresh; the list view keeps its current
        // visibility until the result arrives.
        emptyListLayout.setVisibility(View.GONE);
        ((SolarSystemContract.IPresenter)this.mPresenter).loadSolarList();
    }

    @Override
    public void onSolarsLoaded(List solars, int errId) {
        // The spinner and the progress dialog are cleared whatever the result.
        refreshLayout.setRefreshing(false);
        dismissProgressDialog();
        // A null list means failure. errId picks the toast, and any other code shows no toast, but
        // every failure hides the list and shows the empty layout.
        if (solars==null){
            // error codes reported by the presenter
            if (errId== 3149813)
            {
                showToast(R.string.common_connect_failed, 0);
            }
            else if (errId== 3149812) {
                showToast(R.string.cloud_device_list_refresh_fail_toast, 0);
            }
            solarListView.setVisibility(View.GONE);
            emptyListLayout.setVisibility(View.VISIBLE);
        }
        else {
            // A non-null but empty list still shows the list view, not the empty layout.
            solarItems=solars;
            adapter.setData(solars);
            adapter.notifyDataSetChanged();
            solarListView.setVisibility(View.VISIBLE);
            emptyListLayout.setVisibility(View.GONE);
        }
    }
}
