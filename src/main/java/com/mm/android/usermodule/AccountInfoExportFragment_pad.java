/*
 * Shows the account's country, masked email and device serial numbers, with a button that starts
 * verification for exporting account information. initView reads the user info from the account
 * provider and the device list from the device module, then fills the views and a list adapter.
 * The export button sends a bundle with a verification type and page flag to the user module
 * provider. The back title button, title index 0, or a bus event coded "accountInfoExport" each
 * pop the back stack.
 */
package com.mm.android.usermodule;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.provider.AccountConfig;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.utils.ModuleCodeParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountInfoExportFragment_pad extends BaseMvpFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private ListView deviceListView;
    private TextView countryTextView;
    private TextView accountTextView;
    private Button exportButton;
    private UniUserInfo userInfo;
    private List<String> snCodes;
    private List<UniDeviceInfo> devices;

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base class handles the event first, then this fragment checks for its own code.
        super.onMessageEvent(event);
        if (event != null && event.getCode() != null) {
            // The match ignores case, and the guard above skips null events and events with null
            // codes.
            if ("accountInfoExport".equalsIgnoreCase(event.getCode())) {
                goBack();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_module_account_info_export_pad
                , container, false);
        return view;
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        deviceListView = (ListView) view.findViewById(R.id.account_info_device_list_lv);
        countryTextView = (TextView) view.findViewById(R.id.account_info_country_tv);
        accountTextView = (TextView) view.findViewById(R.id.account_info_account_tv);
        exportButton = (Button) view.findViewById(R.id.user_account_apply_export);
        exportButton.setOnClickListener(this);

        userInfo = AccountConfig.getAccountProvider().getUserInfo();
        // "--" stays as the country text when the app provider returns no country code.
        String countryName = "--";
        if (!TextUtils.isEmpty(AccountConfig.getAppProvider().getCountryCode((Context) getActivity()))) {
            CountryHelper.init(getActivity());
            // The name is looked up from the stored user's country field, not from the code
            // checked above, and only after CountryHelper has been initialised.
            countryName = CountryHelper.getCountryName(AccountConfig.getAccountProvider().getUserInfo().getCountry());
        }
        countryTextView.setText(countryName);
        accountTextView.setText(StringHelper.formatEmail(userInfo.getEmail()));
        initDeviceList();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    private void initTitleBar(View view) {
        view.findViewById(R.id.title_left).setOnClickListener(this);
        TextView titleView = (TextView) view.findViewById(R.id.title_center);
        titleView.setText(R.string.user_account_info_export);
    }

    private void initDeviceList() {
        snCodes = new ArrayList<>();
        devices = AccountConfig.getDeviceModule().getAllDevices(false,false);
        for (UniDeviceInfo info : devices) {
            snCodes.add(info.getSnCode());
        }
        // With no devices, the list gets one placeholder entry so it is not left empty.
        if (snCodes.size() == 0) {
            snCodes.add(getString(R.string.user_account_common_none));
        }
        deviceAdapter = new CommonAdapter<String>(getActivity(), R.layout.user_module_common_list_item) {
            @Override
            public void convert(ViewHolder viewHolder, String dataSource, int position, ViewGroup parent) {
                TextView textView = (TextView) viewHolder.getView(R.id.list_item);
                // The placeholder is recognised by comparing it with the same string resource and
                // is shown without a number. Other rows get a 1-based prefix: position 0 with
                // serial "ABC" shows "1. ABC".
                if (getString(R.string.user_account_common_none).equals(dataSource)) {
                    textView.setText(getString(R.string.user_account_common_none));
                } else {
                    textView.setText(String.valueOf(position+1)+". " +dataSource);
                }
            }
        };
        deviceAdapter.setData(snCodes);
        deviceListView.setAdapter(deviceAdapter);
    }

    @Override
    public void onCommonTitleClick(int titleViewIndex) {
        switch (titleViewIndex) {
            case 0:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.user_account_apply_export) {
            // The type is computed on each click and sent with the flag key, which tells the
            // verification flow which page sequence to use.
            int parseCode = ModuleCodeParser.parseCode(1073741824, 7);
            Bundle intent = new Bundle();
            intent.putInt("USER_VERIFICATION_TYPE", parseCode);
            intent.putString("account_3page_flag_key", "account_user_change_step1_flag_key");
            AccountConfig.getUserModuleProvider().startVerification(intent);
        }
        // This is checked separately from the export id. The two ids differ, so only one branch
        // runs per click.
        if (v.getId() == R.id.title_left) {
            goBack();
        }
    }

    /**
     * Assigned in initDeviceList, and the adapter's data is the snCodes list built there.
     */
    private CommonAdapter<String> deviceAdapter;

    /**
     * Pops the back stack of whichever manager holds this fragment.
     */
    protected void goBack() {
        getFragmentManager().popBackStack();
    }

}
