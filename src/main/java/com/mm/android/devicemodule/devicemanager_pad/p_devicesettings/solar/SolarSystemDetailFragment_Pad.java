/*
 * Shows one solar power device's details on a tablet layout, switching between a live readout and
 * day, month or year charts. A presenter created in initPresenter does the loading. initData hands
 * it the "solar_item" argument and asks for realtime data, and the presenter answers through
 * showRealtimeData or showStatisticsData, which stop the refresh spinner and re-enable the mode
 * buttons. isRealtime decides which load a pull-to-refresh repeats. currentRange, previousRange,
 * xValues and dataLoaded carry the chart state across range picks, mode switches and failed loads.
 * A rename reported through onActivityResult or an event bus message updates the title, and goBack
 * passes it on when the user leaves.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.solar;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarDeviceData;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarStatisticsData;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemPresenter;
import com.mm.android.mobilecommon.dmss.event.DeviceManagerEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class SolarSystemDetailFragment_Pad<T extends SolarSystemContract.IPresenter> extends BaseMvpFragment<T> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SolarSystemContract.IView{
    //**  标记编辑结束,返回更新device信息**//
    private String newSolarName = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result code of 211 for request 210 is handled; any other pairing is ignored once
        // the base class has seen it.
        if(211 == resultCode){
            if(210 == requestCode){
                String new_solar_name = data.getStringExtra("new_solar_name");
                onSolarNameChanged(new_solar_name);
            }
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only device manager events carry the bundle read below; every other event stops here
        // after the base handling.
        if (!(event instanceof DeviceManagerEvent)) {
            return;
        }
        if ("device_mgr_goto_solar_list_with_new_name".equals(event.getCode())) {
            Bundle bundle = ((DeviceManagerEvent) event).getBundle();
            String id = bundle.getString("solar_id");
            String new_solar_name = bundle.getString("new_solar_name");
            // The name is applied only when both the id and the name are present in the bundle.
            if((id != null) && (new_solar_name != null)){
                onSolarNameChanged(new_solar_name);
            }
        }
    }

    /**
     * Shows the new name at once and keeps it so goBack can report it; a later call overwrites an
     * earlier name.
     */
    void onSolarNameChanged(String new_solar_name){
        updateTitle(new_solar_name);
        newSolarName = new_solar_name;
    }

    //**  标记编辑结束,返回更新device信息 end **//

    private static final String TAG = "blue";
    private ScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;
    private TextView dateRangeText;
    private TextView titleText;
    View realtimeView;
    TextView solarIdText;
    ImageView chargeStatusIcon;
    TextView batteryText;
    ImageView batteryIcon;
    TextView currentPowerText;
    TextView todayEnergyText;
    TextView totalEnergyText;
    TextView panelVoltageText;
    TextView panelCurrentText;
    TextView panelStatusText;
    TextView batteryVoltageText;
    TextView batteryCurrentText;
    TextView batteryMaxChargeCurrentText;
    TextView batteryStatusText;
    TextView chargeMaxVoltageText;
    TextView chargeMinVoltageText;
    TextView loadVoltageText;
    TextView loadCurrentText;
    TextView loadPowerText;
    TextView loadStatusText;
    TextView controllerTempText;
    TextView controllerStatusText;
    TextView realtimeButton;
    TextView statisticsButton;
    View statisticsPanel;
    private PopupWindow datePopup;
    View dateSelectView;
    View ydlTitle;
    View fdlTitle;

    LineChartView ydlChart;
    LineChartView fdlChart;
    /**
     * X labels shared by both charts; initData creates the list once and fillXValues later refills
     * the same object in place.
     */
    List<String> xValues;
    /**
     * Y values from the last successful statistics load, kept so toggleMode can redraw the charts
     * without a new request.
     */
    List<Float> ydlValues;
    List<Float> fdlValues;

    /**
     * Range codes used throughout: 100 is today with 24 hourly points, 101 the current month, 102
     * the current year; the screen starts on today.
     */
    private int currentRange = 100;
    /**
     * The last range whose statistics loaded, or the range before the latest pick; a failed
     * statistics load falls back to it.
     */
    private int previousRange = 100;
    /**
     * True while realtime is the active mode; toggleMode flips it as soon as a switch is
     * requested, before the new data arrives.
     */
    boolean isRealtime;
    /**
     * Set when statistics load and cleared when a load fails, so toggleMode can redraw the held
     * lists instead of asking the presenter again.
     */
    private boolean dataLoaded;

    @Override
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_module_solar_system_detail, container, false);
        return view;
    }

    /**
     * Looks up and wires every view this fragment later updates; the view fields stay null until
     * this runs.
     */
    @Override
    protected void initView(View v) {
        initTitleBar(v);
        initRefreshLayout(v);
        initScrollView(v);
        initDataViews(v);
        initStatisticsViews(v);
        initModeButtons(v);

        dateRangeText = (TextView)v.findViewById(R.id.solar_tj_ryn_text);
    }

    private void initTitleBar(View v){
        ImageView leftImage = (ImageView) v.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        ImageView right = (ImageView) v.findViewById(R.id.title_right_image);
        right.setBackgroundResource(R.drawable.common_nav_setting_n);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);

        titleText = (TextView) v.findViewById(R.id.title_center);
        // The title starts as the generic list title; updateTitle replaces it later.
        titleText.setText(R.string.solar_list_title);
    }

    private void initRefreshLayout(View v) {
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.solar_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        // 设置下拉刷新进度条的大小，DEFAULT=1, LARGE=0
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // 设置下拉刷新进度条的颜色变化
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light);
        refreshLayout.setEnabled(true);
    }

    private void initScrollView(View v) {
        scrollView = (ScrollView)v.findViewById(R.id.scrollview);
    }

    private void initDataViews(View v) {
        realtimeView = v.findViewById(R.id.solar_rt);

        solarIdText = (TextView)v.findViewById(R.id.solar_id);
        chargeStatusIcon = (ImageView) v.findViewById(R.id.solar_charge_status);
        batteryText = (TextView)v.findViewById(R.id.solar_battery);
        batteryIcon = (ImageView) v.findViewById(R.id.solar_battery_plant);
        currentPowerText = (TextView)v.findViewById(R.id.solar_dqfdgl);
        todayEnergyText = (TextView)v.findViewById(R.id.solar_jrzfdl);
        totalEnergyText = (TextView)v.findViewById(R.id.solar_zljfdl);

        panelVoltageText = (TextView)v.findViewById(R.id.solar_tyn_dy_value);
        panelCurrentText = (TextView)v.findViewById(R.id.solar_tyn_dl_value);
        panelStatusText = (TextView)v.findViewById(R.id.solar_tyn_gzzt_value);
        batteryVoltageText = (TextView)v.findViewById(R.id.solar_xdc_dy_value);
        batteryCurrentText = (TextView)v.findViewById(R.id.solar_xdc_dl_value);
        batteryMaxChargeCurrentText = (TextView)v.findViewById(R.id.solar_xdc_zdcddl_value);
        batteryStatusText = (TextView)v.findViewById(R.id.solar_xdc_xdcgzzt_value);
        chargeMaxVoltageText = (TextView)v.findViewById(R.id.solar_xdc_drzgdy_value);
        chargeMinVoltageText = (TextView)v.findViewById(R.id.solar_xdc_drzddy_value);
        loadVoltageText = (TextView)v.findViewById(R.id.solar_fz_dy_value);
        loadCurrentText = (TextView)v.findViewById(R.id.solar_fz_dl_value);
        loadPowerText = (TextView)v.findViewById(R.id.solar_fz_gl_value);
        loadStatusText = (TextView)v.findViewById(R.id.solar_fz_gzzt_value);
        controllerTempText = (TextView)v.findViewById(R.id.solar_kzq_wd_value);
        controllerStatusText = (TextView)v.findViewById(R.id.solar_kzq_gzzt_value);
    }

    private  void initStatisticsViews(View v) {
        statisticsPanel = v.findViewById(R.id.solar_tj);

        dateSelectView = v.findViewById(R.id.solar_tj_nyr);
        dateSelectView.setOnClickListener(this);
        initDatePopup();

        ydlTitle = v.findViewById(R.id.solar_st_ydl_title);
        fdlTitle = v.findViewById(R.id.solar_st_fdl_title);
        ydlChart = (LineChartView)v.findViewById(R.id.solar_ydl_linechart_view);
        fdlChart = (LineChartView)v.findViewById(R.id.solar_fdl_linechart_view);
        // Only the fdl chart gets explicit line colours; the ydl chart keeps whatever
        // LineChartView uses otherwise.
        fdlChart.setLineColors("#FF1E2C3C", "#FF2590FF");
    }

    private void initDatePopup() {
        datePopup = new SolarPopupWindow(180, -1);
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.device_module_solar_day_month_year_pop, null);
        datePopup.setContentView(popView);
        // The transparent background together with outside touchable lets a touch outside the
        // popup close it.
        datePopup.setBackgroundDrawable(new ColorDrawable(0));
        datePopup.setOutsideTouchable(true);

        // Tapping the popup's root area only closes it; the three range entries go through onClick
        // to selectRange.
        View v = popView.findViewById(R.id.solar_tj_ryn_pop_window);
        v.setOnClickListener(this);
        v = popView.findViewById(R.id.solar_tody);
        v.setOnClickListener(this);
        v = popView.findViewById(R.id.solar_this_month);
        v.setOnClickListener(this);
        v = popView.findViewById(R.id.solar_this_year);
        v.setOnClickListener(this);
    }

    private void initModeButtons(View v) {
        realtimeButton = (TextView)v.findViewById(R.id.solar_rt_btn);
        statisticsButton = (TextView)v.findViewById(R.id.solar_st_btn);

        // The starting colours mark realtime as selected, which matches isRealtime being set true
        // in initData; toggleMode swaps them.
        realtimeButton.setTextColor(getResources().getColor(R.color.color_common_body_main_text));
        statisticsButton.setTextColor(getResources().getColor(R.color.color_common_main_text));

        realtimeButton.setOnClickListener(this);
        statisticsButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The presenter is always a SolarSystemPresenter whatever T is; later calls cast
        // mPresenter back to the contract interface.
        mPresenter = (T) new SolarSystemPresenter<>(this);
    }

    @Override
    protected void initData() {
        xValues = new ArrayList<String>();
        // Builds the labels for currentRange, which is still 100 on first run, giving "0" to "23";
        // fillXValues repeats this logic on the list created here.
        if(100 == currentRange) {
            for(long idx = 0; idx < 24; idx++) {
                xValues.add(String.valueOf(idx));
            }
        }
        else if(101 == currentRange) {

            Calendar cd = Calendar.getInstance();
            // In a 30-day month this gives the labels "1" to "30".
            int day = getDaysInCurrentMonth();

            LogHelper.d(TAG, String.format("current month has %d days", day), null);
            for(long idx = 1; idx <= day; idx++) {
                xValues.add(String.valueOf(idx));
            }
        }
        else {
            // Year view gets one label per month, "1" to "12".
            for(long idx = 1; idx <= 12; idx++) {
                xValues.add(String.valueOf(idx));
            }
        }
        fdlValues = new ArrayList<>();
        ydlValues = new ArrayList<>();

        isRealtime = true;
        Intent intent = new Intent();
        // The presenter takes its input through dispatchIntentData, so the argument is wrapped in
        // an Intent; it has to be handed over before the first load below.
        intent.putExtra("solar_item", (SolarSystemItem) getArguments().getSerializable("solar_item"));
        ((SolarSystemContract.IPresenter)mPresenter).dispatchIntentData(intent);
        // Content stays hidden and the spinner runs until the first realtime result;
        // showRealtimeData makes the content visible even when that load fails.
        dataLoaded = false;
        scrollView.setVisibility(View.GONE);
        statisticsPanel.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        ((SolarSystemContract.IPresenter)mPresenter).loadRealtimeData();
    }


    @Override
    public void onRefresh() {
        // Repeats the load for the mode isRealtime names; statistics reuse currentRange, so a
        // refresh redraws the range already shown.
        if(isRealtime) {
            ((SolarSystemContract.IPresenter)mPresenter).loadRealtimeData();
        }
        else {
            ((SolarSystemContract.IPresenter)mPresenter).loadStatisticsData(currentRange);
        }
    }

    @Override
    public void showRealtimeData(SolarDeviceData solarDeviceData) {
        // Re-enables the mode buttons that toggleMode disabled while this load was pending.
        refreshLayout.setRefreshing(false);
        statisticsButton.setClickable(true);
        realtimeButton.setClickable(true);

        if(solarDeviceData != null){
            LogHelper.i(TAG, "received valid data, update view", null);
            solarIdText.setText(String.valueOf(solarDeviceData.getSolarId()));
            // The charge icon is hidden when this key reads 0 or 7 and shown for any other value.
            if(solarDeviceData.getIntValue("20132001")==0 || solarDeviceData.getIntValue("20132001") == 7){
                chargeStatusIcon.setVisibility(View.GONE);
            }
            else{
                chargeStatusIcon.setVisibility(View.VISIBLE);
            }
            updateStatusViews(solarDeviceData);
            updateValueViews(solarDeviceData);
        }
        else if(solarDeviceData == null) {
            showToast(R.string.cloud_device_list_refresh_fail_toast, 0);
        }
        // The realtime panel is shown and statistics hidden whether or not data arrived.
        scrollView.setVisibility(View.VISIBLE);
        realtimeView.setVisibility(View.VISIBLE);
        statisticsPanel.setVisibility(View.GONE);
    }

    /**
     * Turns four integer status codes from the device data into text. Each switch falls back to
     * the unknown-error string for any code it does not list, so a panel code of 9 shows unknown
     * error.
     */
    private void updateStatusViews(SolarDeviceData solarDeviceData) {
        //panel status
        int code = solarDeviceData.getIntValue("20124001");
        switch (code) {
            case 0: //normal
                panelStatusText.setText(R.string.Solar_Normal);      //normal
                break;
            case 1: //not connected
                panelStatusText.setText(R.string.Solar_Not_connected);
                break;
            case 2: //over current
                panelStatusText.setText(R.string.Solar_Overcurrent);
                break;
            case 3: //charge MOSTET short circuit
                panelStatusText.setText(R.string.Solar_Charging_MOSFET_short_circuit);
                break;
            case 4: //anti-reverse MOSTET short circuit
                panelStatusText.setText(R.string.Solar_Anti_reverse_MOSFET_short_circuit);
                break;
            case 5: //input voltage error
                panelStatusText.setText(R.string.Solar_Input_voltage_error);
                break;
            case 6: //over power
                panelStatusText.setText(R.string.Solar_Over_power);
                break;
            case 7: //over voltage
                panelStatusText.setText(R.string.Solar_OverVoltage);
                break;
            case 8: //reverse
                panelStatusText.setText(R.string.Solar_Reverse);
                break;
            default:
                panelStatusText.setText(R.string.Solar_UnkownError);
                break;

        }


        //battery status
        code = solarDeviceData.getIntValue("20133001");
        switch (code) {
            case 0: //normal
                batteryStatusText.setText(R.string.Solar_Normal);        //normal
                break;
            case 1: //low voltage warning
                batteryStatusText.setText(R.string.Solar_Battery_Low_voltage_warning);
                break;
            case 2: //overvoltage
                batteryStatusText.setText(R.string.Solar_Battery_Overvoltage);
                break;
            case 3: //overdischarge
                batteryStatusText.setText(R.string.Solar_Battery_Overdischarge);
                break;
            case 4: //low temperature
                batteryStatusText.setText(R.string.Solar_Battery_Low_temp);
                break;
            case 5: //over temperature
                batteryStatusText.setText(R.string.Solar_Battery_Over_temp);
                break;
            default:
                batteryStatusText.setText(R.string.Solar_UnkownError);
                break;
        }


        //load
        code = solarDeviceData.getIntValue("20137001");
        switch (code) {
            case 0: // load ON
                loadStatusText.setText(R.string.Solar_Load_On);
                break;
            case 1: //load OFF
                loadStatusText.setText(R.string.Solar_Load_Off);
                break;
            case 2: //load MOSFET short circuit
                loadStatusText.setText(R.string.Solar_Load_Load_MOSFET_short_circuit);
                break;
            case 3: //over load
                loadStatusText.setText(R.string.Solar_Load_OverLoad);
                break;
            case 4: //over voltage
                loadStatusText.setText(R.string.Solar_Load_Over_voltage);
                break;
            case 5: // short circuit
                loadStatusText.setText(R.string.Solar_Load_Short_circuit);
                break;
            default:
                loadStatusText.setText(R.string.Solar_UnkownError);
                break;
        }


        //controller
        code = solarDeviceData.getIntValue("20140001");
        switch (code) {
            case 0: //normal
                controllerStatusText.setText(R.string.Solar_Normal);
                break;
            case 1: //  rated voltage error
                controllerStatusText.setText(R.string.Solar_Controller_Rated_voltage_error);
                break;
            case 2: // over temperature
                controllerStatusText.setText(R.string.Solar_Controller_Device_over_temp);
                break;
            default:
                controllerStatusText.setText(R.string.Solar_UnkownError);
                break;
        }
    }

    /**
     * Formats each reading as its numeric value followed by a unit. The battery text is capped at
     * 100, so a reading of 120 shows "100%", but the raw 120 goes to updateBatteryIcon.
     */
    private void updateValueViews(SolarDeviceData solarDeviceData){
        batteryText.setText(String.valueOf(solarDeviceData.getIntValue("20131001") <= 100 ? solarDeviceData.getIntValue("20131001") : 100) + "%");
        updateBatteryIcon(solarDeviceData.getIntValue("20131001"));
        currentPowerText.setText(String.valueOf(solarDeviceData.getNumericValue("20123001")) + " W");
        todayEnergyText.setText(String.valueOf(solarDeviceData.getNumericValue("20125001")) + " kWh");
        totalEnergyText.setText(String.valueOf(solarDeviceData.getNumericValue("20128001")) + " kWh");

        //panel
        panelVoltageText.setText(String.valueOf(solarDeviceData.getNumericValue("20122001")) + " V");
        panelCurrentText.setText(String.valueOf(solarDeviceData.getNumericValue("20121001")) + " A");

        //battery
        batteryVoltageText.setText(String.valueOf(solarDeviceData.getNumericValue("20107001")) + " V");
        batteryCurrentText.setText(String.valueOf(solarDeviceData.getNumericValue("20106001")) + " A");
        batteryMaxChargeCurrentText.setText(String.valueOf(solarDeviceData.getNumericValue("20141001")) + " A");
        chargeMaxVoltageText.setText(String.valueOf(solarDeviceData.getNumericValue("20129001")) + " V");
        chargeMinVoltageText.setText(String.valueOf(solarDeviceData.getNumericValue("20130001")) + " V");

        //load
        loadVoltageText.setText(String.valueOf(solarDeviceData.getNumericValue("20134001")) + " V");
        loadCurrentText.setText(String.valueOf(solarDeviceData.getNumericValue("20135001")) + " A");
        loadPowerText.setText(String.valueOf(solarDeviceData.getNumericValue("20136001")) + " W");

        //controller
        controllerTempText.setText(String.valueOf(solarDeviceData.getNumericValue("20105001")) + " ℃");
    }


    @Override
    public void showStatisticsData(SolarStatisticsData statisticsData) {
        // Closes both the spinner started by refresh or toggleMode and the wait dialog opened by
        // selectRange, since any of them can lead here.
        refreshLayout.setRefreshing(false);
        dismissProgressDialog();
        statisticsButton.setClickable(true);
        realtimeButton.setClickable(true);
        // The x labels come from xValues, which selectRange has already refilled for the new
        // range.
        fdlChart.setXValues(xValues);
        ydlChart.setXValues(xValues);
        // The lists are cleared and refilled in place, because toggleMode later redraws these same
        // objects.
        fdlValues.clear();
        ydlValues.clear();
        if(statisticsData != null) {
            // Keys are dropped, so each value's position on the chart comes only from the map's
            // iteration order.
            for(Map.Entry<?, Float> entry : statisticsData.getFdlData().entrySet()) {
                fdlValues.add(entry.getValue());
            }
            for(Map.Entry<?, Float> entry : statisticsData.getYdlData().entrySet()) {
                ydlValues.add(entry.getValue());
            }

            //set data to chart
            fdlChart.setYValues(fdlValues);
            ydlChart.setYValues(ydlValues);

            fdlChart.setBeginPoint(getBeginPoint());
            ydlChart.setBeginPoint(getBeginPoint());

            // A success makes the range now shown the fallback for the next failed pick.
            previousRange = currentRange;
            dataLoaded = true;
        }
        else {
            // Example: on today (100), picking this month sets previousRange to 100 and
            // currentRange to 101. If the load returns null, the label goes back to today,
            // currentRange back to 100, the labels back to "0" to "23", and both charts are
            // emptied.
            if (100 == previousRange) {
                dateRangeText.setText(R.string.solar_today);
            } else if (101 == previousRange) {
                dateRangeText.setText(R.string.solar_this_month);
            } else {
                dateRangeText.setText(R.string.solar_this_year);
            }
            currentRange = previousRange;
            fillXValues();
            dataLoaded = false;
            showToast(R.string.cloud_device_list_refresh_fail_toast, 0);
            fdlChart.setYValues(null);
            ydlChart.setYValues(null);
        }
        LogHelper.i(TAG, "update solar statistic data", null);
        scrollView.setVisibility(View.VISIBLE);
        realtimeView.setVisibility(View.GONE);
        statisticsPanel.setVisibility(View.VISIBLE);

        // Chart titles are hidden when no data came back and shown otherwise.
        if(statisticsData == null) {
            ydlTitle.setVisibility(View.GONE);
            fdlTitle.setVisibility(View.GONE);
        }
        else {
            ydlTitle.setVisibility(View.VISIBLE);
            fdlTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the index of the present moment among the x labels for currentRange. At 14:30 in today
     * view it is 14 (label "14"). On the 5th in month view it is 4, because month labels start at
     * "1". In March in year view it is 2, since Calendar.MONTH counts from 0.
     */
    private int getBeginPoint() {
        Calendar cd = Calendar.getInstance();
        int beginPoint;
        if(100 == currentRange) {
            beginPoint = cd.get(Calendar.HOUR_OF_DAY);
        }
        else if(101 == currentRange) {
            beginPoint = cd.get(Calendar.DAY_OF_MONTH) - 1;
        }
        else {
            beginPoint = cd.get(Calendar.MONTH);
        }

        LogHelper.d(TAG, "begin point return: " + beginPoint, null);
        return beginPoint;
    }

    /**
     * Part of the view contract, and also used by onSolarNameChanged.
     */
    @Override
    public void updateTitle(String title) {
        titleText.setText(title);
    }

    /**
     * One click handler for the title buttons, the range selector, the popup entries and both mode
     * buttons; the popup views land here because initDatePopup sets this fragment as their
     * listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.title_left_image){
            goBack();
        }
        else if(id == R.id.title_right_image){
            openSettings();
        }

        else if(id == R.id.solar_tj_ryn_pop_window) {
            datePopup.dismiss();
        }
        else if(id == R.id.solar_tody || id == R.id.solar_this_month || id == R.id.solar_this_year) {
            selectRange(id);
        }
        else if(id == R.id.solar_tj_nyr) {
            // Opens the range popup just below the selector row.
            datePopup.showAsDropDown(dateSelectView);
        }
        else if(id == R.id.solar_rt_btn || id == R.id.solar_st_btn) {
            toggleMode(id);
        }
    }

    /**
     * The id is read back from the realtime panel text, trimmed, and sent with the new name under
     * the same event code that onMessageEvent handles. The fragment is popped whether or not a
     * rename happened.
     */
    private void goBack() {
        if(newSolarName != null) {
            Bundle bundle = new Bundle();
            bundle.putString("solar_id", solarIdText.getText().toString().trim());
            bundle.putString("new_solar_name", newSolarName);
            new DeviceManagerEvent("device_mgr_goto_solar_list_with_new_name", bundle).post();
        }
        getFragmentManager().popBackStack();
    }



    /**
     * Does not navigate itself: it posts the presenter's current item with a page flag and leaves
     * opening the settings page to whatever receives the event.
     */
    private void openSettings() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("solar_item", ((SolarSystemContract.IPresenter)mPresenter).getSolarItem());
        bundle.putString("device_manager_3page_flag_key", "device_manager_solar_setting");
        new DeviceManagerEvent("device_manager_3page_action", bundle).post();
    }


    /**
     * Saves the old range as the fallback, switches the label and range, rebuilds the labels and
     * requests statistics under a blocking wait dialog. showStatisticsData closes the dialog and
     * restores the old range if the load fails.
     */
    private void selectRange(int id) {
        datePopup.dismiss();

        previousRange = currentRange;
        if(R.id.solar_tody == id) {
            currentRange = 100;
            dateRangeText.setText(R.string.solar_today);
        }
        else if(R.id.solar_this_month == id) {
            currentRange = 101;
            dateRangeText.setText(R.string.solar_this_month);
        }
        else {
            currentRange = 102;
            dateRangeText.setText(R.string.solar_this_year);
        }

        fillXValues();

        showProgressDialog(R.string.common_msg_wait, false);
        ((SolarSystemContract.IPresenter)mPresenter).loadStatisticsData(currentRange);
    }

    /**
     * Refills the shared list in place so the charts holding it see the new labels; it does
     * nothing before initData has created the list.
     */
    private void fillXValues() {
        if(xValues != null) {
            xValues.clear();

            if(100 == currentRange) {
                for(long idx = 0; idx < 24; idx++) {
                    xValues.add(String.valueOf(idx));
                }
            }
            else if(101 == currentRange) {
                Calendar cd = Calendar.getInstance();
                int day = getDaysInCurrentMonth();
                LogHelper.d(TAG, String.format("current month has %d days", day), null);

                for(long idx = 1; idx <= day; idx++) {
                    xValues.add(String.valueOf(idx));
                }
            }
            else {
                for(long idx = 1; idx <= 12; idx++) {
                    xValues.add(String.valueOf(idx));
                }
            }
        }
    }

    /**
     * Setting the day to 1 and then rolling back one day wraps within the same month to its last
     * day, because roll leaves the larger fields alone; in February of a non-leap year this
     * returns 28.
     */
    public static int getDaysInCurrentMonth() {
        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.DAY_OF_MONTH, 1);
        cd.roll(Calendar.DAY_OF_MONTH, -1);
        return cd.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Acts only when the tapped button is for the mode not shown now; tapping the active one does
     * nothing. Both buttons stay disabled until a show callback or the redraw branch re-enables
     * them, so a second switch cannot start while a load is pending.
     */
    private void toggleMode(int id) {
        if((true == isRealtime && R.id.solar_st_btn == id) || (false == isRealtime && R.id.solar_rt_btn == id)) {
            refreshLayout.setRefreshing(true);
            statisticsButton.setClickable(false);
            realtimeButton.setClickable(false);
            if(isRealtime) {
                statisticsButton.setTextColor(getResources().getColor(R.color.color_common_body_main_text));
                realtimeButton.setTextColor(getResources().getColor(R.color.color_common_main_text));
                // Once a statistics load has succeeded, dataLoaded stays true until a later load
                // fails. Later switches then redraw the held lists without a request. Only
                // pull-to-refresh or picking a range fetches fresh statistics.
                if(!dataLoaded) {
                    ((SolarSystemContract.IPresenter) mPresenter).loadStatisticsData(currentRange);
                }
                else{
                    // Redraws from the lists and labels held since the last success and shows the
                    // statistics panel directly, since no show callback follows this path.
                    fdlChart.setXValues(xValues);
                    fdlChart.setYValues(fdlValues);
                    ydlChart.setXValues(xValues);
                    ydlChart.setYValues(ydlValues);
                    refreshLayout.setRefreshing(false);
                    statisticsButton.setClickable(true);
                    realtimeButton.setClickable(true);
                    scrollView.setVisibility(View.VISIBLE);
                    realtimeView.setVisibility(View.GONE);
                    statisticsPanel.setVisibility(View.VISIBLE);
                }
            }
            else {
                realtimeButton.setTextColor(getResources().getColor(R.color.color_common_body_main_text));
                statisticsButton.setTextColor(getResources().getColor(R.color.color_common_main_text));
                ((SolarSystemContract.IPresenter) mPresenter).loadRealtimeData();
            }
            // Flipped after the request is sent; from here on a pull-to-refresh loads the new
            // mode, even before its first result arrives.
            isRealtime = !isRealtime;
        }
    }

    /**
     * Picks one of eleven drawables by bands of ten. Zero or less is empty, 1 to 14 is h1, then
     * 15-24 is h2 and so on up to 85-94 as h9, and 95 or more, including values above 100, is h11.
     * For example, 42 falls in 35-44 and gets h4.
     */
    private void updateBatteryIcon(int batteryValue) {
        if(batteryValue <= 0){
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg);
        }
        else if(batteryValue > 0 && batteryValue < 15){
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h1);
        }
        else if(15<=batteryValue && batteryValue<25){
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h2);
        }
        else if(25<=batteryValue && batteryValue<35){
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h3);
        }
        else if(35<=batteryValue && batteryValue<45){
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h4);
        }
        else if(45<=batteryValue && batteryValue<55){
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h5);
        }
        else if(55<=batteryValue && batteryValue<65){
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h6);
        }
        else if(65<=batteryValue && batteryValue<75){
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h7);
        }
        else if(75<=batteryValue && batteryValue<85){
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h8);
        }
        else if(85<=batteryValue && batteryValue<95){
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h9);
        }
        else
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h11);
    }
}
