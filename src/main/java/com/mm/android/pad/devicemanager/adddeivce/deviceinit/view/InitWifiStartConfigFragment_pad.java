/*
 * Runs the Wi-Fi provisioning step for a device being set up. Each resume reads the current SSID,
 * then restarts the loading animation, the countdown circle and LCSmartConfig, which writes a
 * sound-wave file that is played in a loop. The fragment also runs itself as a Runnable once a
 * second to restart a LAN device search. The search callback matches results against devsn and
 * posts message 1 (go on to initialization) or 3 (device already initialized); when the countdown
 * ends it posts 2 (failure). Every handler message first calls stopConfig, which tears all of this
 * down and resets the tick counter kept in loadingImage's tag.
 */
package com.mm.android.pad.devicemanager.adddeivce.deviceinit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.dahua.mobile.utility.audio.AudioPlayer;
import com.dahua.mobile.utility.network.DHWifiUtil;
import com.lechange.common.configwifi.LCSmartConfig;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.action.FragmentFlagMessageEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.NetworkChangeReceiver;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.StorageUtil;
import com.mm.android.pad.devicemanager.adddeivce.smartconfig.view.CircleCountDownView;
import com.mm.android.pad.devicemanager.adddeivce.smartconfig.view.SmartConfigHelpDialogFragment_pad;
import com.mm.android.pad.devicemanager.common.navigation.AddDeviceNavigator;
import com.mm.android.provider.AccountConfig;
import com.mm.logic.utility.ChannelBitmaskUtil;

import java.io.File;

/**
 * 配置wifi中
 */
@SuppressLint("HandlerLeak")
public class InitWifiStartConfigFragment_pad extends BaseMvpFragment implements View.OnClickListener, CB_fSearchDevicesCB, NetworkChangeReceiver.NetworkChangeListener, CircleCountDownView.CountDownListener, Runnable {
  private View rootView;


  // 设备SN
  private String devsn;
  /**
   * Directory where LCSmartConfig writes Audiopair.wav and where the audio player reads it; the
   * path is computed once, when the class loads.
   */
  private static final String cacheDir = StorageUtil.getRootPath() + File.separator + "snapshot/" + File.separator + "cache/";
  /**
   * Handle from INetSDK.StartSearchDevices; 0 means no search is running. run and stopConfig stop
   * any nonzero handle before replacing or clearing it.
   */
  private long searchHandle = 0;
  // wifi名称
  private TextView ssid;

  private View passwordArea;
  private View errorLayout;
  private View configLayout;
  private TextView errorIconView;

  private EditText edtSsidPwd;
  private ImageView displayPassword;
  private ImageView loadingImage;
  private TextView retry;
  private CircleCountDownView countDownView;
  // 网络变化监听
  private NetworkChangeReceiver mNetWorkChangeReceiver;

  @Override
  protected void initPresenter() {
  }

  /**
   * Acts only on FragmentFlagMessageEvent whose bundle flag names this screen. "Next" validates
   * and restarts configuration, "close" pops to module selection and "back" pops once; each check
   * is independent.
   */
  @Override
  public void onMessageEvent(BaseEvent event) {
    super.onMessageEvent(event);
    if (event instanceof FragmentFlagMessageEvent) {
      // wifi密码设置界面跳转结果事件响应
      // 配网
      if ("go_next_action".equals(event.getCode())
              && "show_init_wifi_config_fragment_action".equals((((FragmentFlagMessageEvent) event).getBundle()).getString("go_next_fragment_flag")))
        goNextConfig();
      // 关闭按钮事件响应
      if ("title_second_close_action".equals(event.getCode())
              && "show_init_wifi_start_config_fragment_action".equals((((FragmentFlagMessageEvent) event).getBundle()).getString("title_second_close_action_flag"))) {
        popToModuleSelect();
      }
      // 返回按钮事件响应
      if ("go_back_action".equals(event.getCode())
              && "show_init_wifi_start_config_fragment_action".equals((((FragmentFlagMessageEvent) event).getBundle()).getString("go_back_flag"))) {
        goBack();
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    initialized = false;
    // The view is kept across view recreation: a cached view is detached from its old parent so it
    // can be returned again. Inflation, binding and receiver registration happen only the first
    // time, so the receiver is registered once per instance and is unregistered in onDestroy.
    if (rootView != null) {
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
    } else {
      rootView = inflater.inflate(R.layout.device_init_wifi_start_config_pad, container, false);
      initView(rootView);
      registerNetworkReceiver();
    }
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
  }

  @Override
  protected void initView(View view) {
    // invoke compares this against upper-cased serial numbers, so a match needs devsn itself to be
    // upper case.
    devsn = getArguments().getString("devsn");
    Bundle mBundle = new Bundle();
    mBundle.putString("add_device_title_intent", getString(R.string.smartconfig_step1));
    // Tells the hosting screen which step title to show.
    new FragmentFlagEvent("show_init_wifi_start_config_fragment_action", mBundle).post();
    view.findViewById(R.id.init_setwifi_go_wifi_config).setOnClickListener(this);
    view.findViewById(R.id.init_wifi_config_help).setOnClickListener(this);
    passwordArea = view.findViewById(R.id.wifi_config_password_area);
    configLayout = view.findViewById(R.id.config_layout);
    errorLayout = view.findViewById(R.id.error_layout);
    edtSsidPwd = (EditText) view.findViewById(R.id.wifi_config_password);
    displayPassword = (ImageView) view.findViewById(R.id.display_password);
    loadingImage = (ImageView) view.findViewById(R.id.loading_image);
    ssid = (TextView) view.findViewById(R.id.wifi_ssid);
    retry = (TextView) view.findViewById(R.id.retry);
    errorIconView = (TextView) view.findViewById(R.id.error_icon);
    displayPassword.setOnClickListener(this);
    retry.setOnClickListener(this);
    view.findViewById(R.id.restart).setOnClickListener(this);
    view.findViewById(R.id.view_help).setOnClickListener(this);
    countDownView = (CircleCountDownView) view.findViewById(R.id.countdown_view);
    countDownView.setCountDownListener(this);
  }


  protected void registerNetworkReceiver() {
    mNetWorkChangeReceiver = new NetworkChangeReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    // The listener is attached right after registering; each connectivity broadcast reaches
    // onNetworkChanged, which refreshes the SSID label.
    getActivity().registerReceiver(mNetWorkChangeReceiver, filter);
    mNetWorkChangeReceiver.setListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The SSID is refreshed before showLoading because startSmartConfig reads the network name
    // from the ssid TextView, not from WifiManager.
    refreshWifiInfo();
    showLoading();
  }

  protected void goBack() {
    // Stopping first keeps the search loop, SmartConfig and audio from running after this screen
    // is popped.
    stopConfig();
    getFragmentManager().popBackStack();
  }

  protected void popToModuleSelect() {
    stopConfig();
    // Popping by name with flags 0 removes the entries above the named one and keeps that entry.
    getFragmentManager().popBackStack("init_device_module_select_flag", 0);
  }

  private void showConfigFailed() {
    passwordArea.setVisibility(View.GONE);
    errorLayout.setVisibility(View.VISIBLE);
    configLayout.setVisibility(View.GONE);
    retry.setVisibility(View.VISIBLE);
    // This runs from the handler, possibly after detaching, so getResources is only reached while
    // an activity is attached.
    if (getActivity() != null) {
      errorIconView.setText(getResources().getString(R.string.wifi_config_failed));
    }
  }

  private void showLoading() {
    // stopConfig runs first so a retry never overlaps a running search or runnable, and the tick
    // counter starts again from 0.
    stopConfig();
    passwordArea.setVisibility(View.GONE);
    errorLayout.setVisibility(View.GONE);
    configLayout.setVisibility(View.VISIBLE);
    ((AnimationDrawable) loadingImage.getBackground()).start();
    countDownView.start();
    startSmartConfig();
  }

  protected void goNextConfig() {
    hideSoftKeyboard();
    // 是否有网
    if (!NetworkUtils.isWifi(getActivity())) {
      showToast(getResources().getString(R.string.smartconfig_msg_no_wifi), 0);
      return;
    }
    // Only this field is checked; startSmartConfig sends the "ssidpwd" argument, not this field's
    // text.
    if (edtSsidPwd.getText().toString().length() <= 0) {
      showToast(R.string.smartconfig_hint_ssid_pad, 0);
      return;
    }
    showLoading();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.display_password:
        // Changing the transformation method moves the cursor, so its position is saved here and
        // restored afterwards.
        int pos = edtSsidPwd.getSelectionStart();
        if (false == displayPassword.isSelected()) {
          displayPassword.setSelected(true);
          edtSsidPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
          displayPassword.setSelected(false);
          edtSsidPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        Selection.setSelection(edtSsidPwd.getText(), pos);
        break;
      case R.id.retry:
      // Retry and next share this path. There is no password check here, and the step title is
      // posted again to replace the failure title posted by message 2.
      case R.id.wifi_config_next:
        hideSoftKeyboard();
        // 是否有网
        if (!NetworkUtils.isWifi(getActivity())) {
          showToast(getResources().getString(R.string.smartconfig_msg_no_wifi), 0);
          return;
        }
        showLoading();
        Bundle mBundle = new Bundle();
        mBundle.putString("add_device_title_intent", getString(R.string.smartconfig_step1));
        new FragmentFlagEvent("show_init_wifi_start_config_fragment_action", mBundle).post();
        break;
      case R.id.view_help: {
        SmartConfigHelpDialogFragment_pad dialog = new SmartConfigHelpDialogFragment_pad();
        dialog.show(getChildFragmentManager(), "");
        break;
      }
      case R.id.init_setwifi_go_wifi_config: {
        // When the user returns from system Wi-Fi settings, onResume refreshes the SSID and
        // restarts configuration.
        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 99);
        break;
      }
      case R.id.init_wifi_config_help: {
        InitWifi5GTipsDialogFragment_pad dialogFragment = new InitWifi5GTipsDialogFragment_pad();
        dialogFragment.show(getChildFragmentManager(), "");
        break;
      }
      case R.id.restart:
        // Returns to the Wi-Fi confirm entry, keeping it.
        getFragmentManager().popBackStack("init_wifi_confirm_info_flag", 0);
        break;
      default:
        break;
    }
  }

  // 更新wifi信息
  private void refreshWifiInfo() {
    // On API 27 and above this only warns when the GPS provider is off; the SSID is read either
    // way.
    if (Build.VERSION.SDK_INT >= 27) {
      if (!((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(
              LocationManager.GPS_PROVIDER)) {
        showToast(R.string.add_device_gps_tips, 0);
      }
    }
    WifiManager mWifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = mWifi.getConnectionInfo();
    if (info != null) {
      // getSSID wraps UTF-8 names in double quotes, so a value of "\"HomeNet\"" becomes HomeNet.
      String mSsid = info.getSSID().replaceAll("\"", "");
      ssid.setText(mSsid);
    }
  }

  /**
   * The encryption type is the capabilities string of the current scan result, or "" when there is
   * no result or no capabilities.
   */
  private void startSmartConfig() {
    String mSsid = ssid.getText().toString();
    String mSsidPwd = getArguments().getString("ssidpwd");
    ScanResult mScanResult = new DHWifiUtil(AccountConfig.getInstance().getContext()).getCurrentScanResult();
    String encTypeStr = "";
    if (mScanResult != null) {
      encTypeStr = mScanResult.capabilities == null ? "" : mScanResult.capabilities;
    }
    // Reset so invoke accepts the next matching device; handler.post then starts the one-second
    // search loop.
    deviceFound = false;
    handler.post(this);
    File audioCacheDir = new File(cacheDir);
    // If the cache directory cannot be created, SmartConfig and audio are skipped, but the search
    // loop already posted keeps running.
    if (audioCacheDir.exists() || audioCacheDir.mkdirs()) {
      File audioFile = new File(audioCacheDir, "Audiopair.wav");
      // The old file is deleted before startConfig so that prepareAudioPlayer's existence check
      // reflects the newly written file.
      if (audioFile.exists()) {
        audioFile.delete();
      }
      LCSmartConfig.startConfig(devsn, mSsid, mSsidPwd, encTypeStr, LCSmartConfig.ConfigType.LCConfigWifi_Type_ALL, audioFile.getAbsolutePath(), true, 11000, 1);
      prepareAudioPlayer();
      //这里默认开启声波音频
      playAudio(true);
    }
  }

  private void prepareAudioPlayer() {
    // The player is created only once and then reused across retries (same file path) until
    // releaseAudio clears it. It is skipped when startConfig produced no file.
    if (audioPlayer == null) {
      File audioCacheDir = new File(cacheDir);
      if (audioCacheDir.exists() || audioCacheDir.mkdirs()) {
        File audioFile = new File(audioCacheDir, "Audiopair.wav");
        if (audioFile.exists()) {
          if (!TextUtils.isEmpty(audioFile.getAbsolutePath())) {
            audioPlayer = new AudioPlayer(AccountConfig.getInstance().getContext(),
                    false,
                    audioFile.getAbsolutePath()
            );
          }
        }
      }
    }
  }

  // 声波音频总是循环播放
  public void playAudio(boolean isLoop) {
    if (audioPlayer != null) {
      audioPlayer.play(true);
    }
  }

  public void pauseAudio() {
    if (audioPlayer != null) {
      audioPlayer.pause();
    }
  }

  public void stopAudioPlayback() {
    // Pauses instead of releasing so a retry can play again; only releaseAudio, called from
    // onDestroy, frees the player.
    if (audioPlayer != null) {
      audioPlayer.pause();
    }
  }

  public void releaseAudio() {
    if (audioPlayer != null) {
      audioPlayer.release();
      audioPlayer = null;
    }
  }

  private AudioPlayer audioPlayer;

  @Override
  public void onPause() {
    super.onPause();
    // Only audio is paused here; onResume calls showLoading, which stops everything and starts a
    // fresh round.
    pauseAudio();
  }

  @Override
  public void onDestroy() {
    stopConfig();
    releaseAudio();
    // Removing all callbacks and messages keeps pending results or ticks from touching views after
    // destruction.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    if (getActivity() != null) {
      getActivity().unregisterReceiver(mNetWorkChangeReceiver);
      mNetWorkChangeReceiver.setListener(null);
    }
    super.onDestroy();
  }

  private DEVICE_NET_INFO_EX deviceInfo;
  /**
   * Set by the first match in invoke so repeated search callbacks send one message;
   * startSmartConfig clears it.
   */
  private boolean deviceFound;

  /**
   * The handler is bound to the looper of the thread that constructs the fragment. Each message
   * first stops configuration, so navigation or the failure view never runs alongside an active
   * search.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      stopConfig();
      switch (msg.what) {
        case 1:
          AddDeviceNavigator.showInitDevice(InitWifiStartConfigFragment_pad.this,
                  deviceInfo, getArguments().getBoolean("fromAlarmBox", false),
                  getArguments().getBoolean("fromDoor", false), false, true);
          break;
        // 配网失败
        case 2:
          showConfigFailed();
          // The failure title is posted only while this fragment is visible.
          if (isVisible()) {
            Bundle mBundle = new Bundle();
            mBundle.putString("add_device_title_intent", getString(R.string.smartconfig_step1));
            new FragmentFlagEvent("show_init_wifi_start_config_failed_fragment_action", mBundle).post();
          }
          break;
        // 已激活设备
        case 3:
          Bundle mBundle = new Bundle();
          mBundle.putString("sn", devsn);
          mBundle.putBoolean("fromAlarmBox", getArguments().getBoolean("fromAlarmBox", false));
          mBundle.putBoolean("fromDoor", getArguments().getBoolean("fromDoor", false));
          mBundle.putBoolean("isAP", false);
          AddDeviceNavigator.showInitAlready(InitWifiStartConfigFragment_pad.this, mBundle);
          break;
      }
    }
  };

  @Override
  public void invoke(DEVICE_NET_INFO_EX deviceNetInfoEx) {
    // The result is reached only by posting handler messages; the UI work itself happens in
    // handleMessage.
    if (deviceFound) return;
    String sn = ChannelBitmaskUtil.bytesToString(deviceNetInfoEx.szSerialNo);
    if (devsn.equals(sn.toUpperCase())) {
      deviceFound = true;
      byte[] status = ChannelBitmaskUtil.toBitArray(deviceNetInfoEx.byInitStatus);
      // Only the last entry of the bit array decides the case: a value of 1 stores the info and
      // sends message 1, and anything else sends message 3. Message 3 carries that value, but case
      // 3 does not read it.
      if (status[status.length - 1] != (byte) 1) {
        Message message = handler.obtainMessage(3, status[status.length - 1]);
        handler.sendMessage(message);
      } else {
        deviceInfo = deviceNetInfoEx;
        handler.obtainMessage(1).sendToTarget();
      }
    }
  }

  @Override
  public void onNetworkChanged() {
    if(getActivity() != null){
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          refreshWifiInfo();
        }
      });
    }
  }

  // 每秒执行一次，每5秒重新搜索设备，最多60次
  @Override
  public void run() {
    // The tick count lives in loadingImage's tag. Ticks 0, 5, …, 60 restart the search, which
    // makes 13 starts. Posting stops once the tick value reaches 60, so run executes 61 times per
    // round.
    int time = loadingImage.getTag() == null ? 0 : (int) loadingImage.getTag();
    if (time % 5 == 0) {
      if (searchHandle != 0) {
        INetSDK.StopSearchDevices(searchHandle);
        searchHandle = 0;
      }
      searchHandle = INetSDK.StartSearchDevices(this);
    }
    if (time != 60) {
      time += 1;
      loadingImage.setTag(time);
      handler.postDelayed(this, 1000);
    }
  }

  @Override
  public void onCountDownFinished() {
    // When the countdown ends, message 2 shows the failure layout; that message's stopConfig also
    // ends the search.
    handler.obtainMessage(2).sendToTarget();
  }

  @Override
  public void onCountDownCanceled() {

  }

  private void stopConfig() {
    // Resetting the tag makes the next run start at tick 0, which restarts the search immediately.
    // removeCallbacks below stops only the runnable; queued messages still arrive.
    loadingImage.setTag(0);
    ((AnimationDrawable) loadingImage.getBackground()).stop();
    loadingImage.clearAnimation();
    stopAudioPlayback();
    LCSmartConfig.stopConfig();
    handler.removeCallbacks(this);
    if (searchHandle != 0) {
      INetSDK.StopSearchDevices(searchHandle);
      searchHandle = 0;
    }
  }
}
