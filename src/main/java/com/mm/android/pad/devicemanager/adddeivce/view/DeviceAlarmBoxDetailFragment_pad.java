/*
 * Adds or edits an alarm-box device record. The form is filled from the fragment arguments or from
 * the stored device, then validated and saved through DeviceManager. A background thread logs in
 * to the device; on success it loads alarm parts, pushes the phone's time zone to the device's NTP
 * config, optionally subscribes to push, and opens the alarm-box page. currentDeviceId is the
 * state these paths share: it starts as the "id" argument, is replaced when a new record is
 * inserted, and goes back to -1 when an add fails at login. originalName and originalIp let
 * validation skip duplicate checks when the name or serial is unchanged.
 */
package com.mm.android.pad.devicemanager.adddeivce.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.provider.AccountConfig;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.cctv.push.PushManager;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.commonmodule.utility.CommonUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.CloudDeviceInfo;
import com.mm.android.mobilecommon.eventbus.event.DeviceChangeEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.config.ListenerHub;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.AlarmChannelManager;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartDao;
import com.mm.db.ChannelDao2;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.params.GetConfigParam;
import com.mm.params.GetConfigResult;
import com.mm.params.SetConfigParam;
import com.mm.params.SetConfigResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;

public class DeviceAlarmBoxDetailFragment_pad extends BaseMvpFragment implements View.OnClickListener {

    /**
     * Form mode from the "action" argument. 0 edits the stored device with id deviceId and makes
     * the push check toggle live on the device. 1 pre-fills a new device. Any other value leaves
     * the fields empty.
     */
    int action;
    /**
     * -1 means no record is stored yet. saveDeviceForm sets it after an insert, a failed add login
     * resets it to -1, and onActivityResult may overwrite it.
     */
    int currentDeviceId;

    ImageView backImage;
    ImageView titleRightImage;
    TextView titleText;
    TextView startPreviewText;
    ImageView scanButton;

    RelativeLayout serialRow;
    ClearPasswordEditText nameEdit;
    ClearPasswordEditText serialEdit;
    ClearPasswordEditText userNameEdit;
    ClearPasswordEditText passwordEdit;
    ImageView checkView;
    RelativeLayout previewButton;
    RelativeLayout nextButton;

    /**
     * The "id" argument as received; it is never reassigned. Edit mode and the live push toggle
     * load the device through it.
     */
    int deviceId;
    /**
     * The "type" argument. 0 and 5 pick the title and buttons in getTitleByType, and only 0, 4 and
     * 5 make getSerialForType return a string.
     */
    int deviceType;

    /**
     * Validation compares the current name and serial against these two values, so an unchanged
     * value is not reported as a duplicate of itself. saveDeviceForm refreshes both after saving a
     * new device.
     */
    String originalName;
    String originalIp;

    /**
     * Set only in edit mode (action 0), by initFieldsByAction.
     */
    AlarmBoxDevice device;

    /**
     * Makes the back-press warning appear once; the next back press leaves the page.
     */
    private boolean previewPrompted = false;
    /**
     * Built in onCreate from the package name, e.g. "a.b.c" becomes "a_b_c_alarmbox". Both push
     * subscribe calls pass it.
     */
    private String pushTag;
    /**
     * Read from arguments in initData and defaults to 0. Only the value 4 changes what
     * openAlarmBoxPage does.
     */
    private int pageLevel;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        pushTag = getActivity().getPackageName().replace(".", "_") + "_alarmbox";
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View contentView = inflater.inflate(R.layout.alarmbox_edit_pad, container, false);
		return contentView;
	}

	@Override
	protected void initView(View contentView) {
        contentView.findViewById(R.id.pic_scan).setOnClickListener(this);
        startPreviewText  = (TextView) contentView.findViewById(R.id.alarmbox_start_preview_text);
        scanButton = (ImageView) contentView.findViewById(R.id.pic_scan);

        serialRow = (RelativeLayout) contentView.findViewById(R.id.alarmbox_serial_row);

        checkView = (ImageView) contentView.findViewById(R.id.alarmbox_check);

        nameEdit = (ClearPasswordEditText) contentView.findViewById(R.id.alarmbox_edit_name);
        nameEdit.setNeedEye(false);

        serialEdit = (ClearPasswordEditText) contentView.findViewById(R.id.alarmbox_edit_serial);
        serialEdit.setNeedEye(false);

        userNameEdit = (ClearPasswordEditText) contentView.findViewById(R.id.alarmbox_edit_user_name);
        userNameEdit.setNeedEye(false);

        passwordEdit = (ClearPasswordEditText) contentView.findViewById(R.id.alarmbox_edit_password);
        passwordEdit.setNeedEye(true);

        previewButton = (RelativeLayout) contentView.findViewById(R.id.preview_btn);
        nextButton = (RelativeLayout) contentView.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        checkView.setOnClickListener(this);

        // Must come after previewButton, nextButton, serialRow and serialEdit are looked up,
        // because getTitleByType changes their visibility and text.
        initTitleBar(contentView);

        /** 获取传递过来的参数 */
        action = getArguments().getInt("action", 0);
        deviceId = getArguments().getInt("id", -1);

        currentDeviceId = deviceId;

        // Runs after initTitleBar. In edit mode it overwrites the serial that type 5 put in
        // serialEdit, and it may hide the back arrow that initTitleBar showed.
        initFieldsByAction(action);
        // Runs after the fields are filled, so the first selection puts the cursor at the end of
        // the loaded name.
        setFocusListeners();
	}

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        if(getArguments() != null){
            pageLevel = getArguments().getInt("pageLevel");
        }
    }

    /**
     * The warning applies only while no record is stored (currentDeviceId is -1) and name, serial
     * and user name are all non-empty. Length is checked untrimmed, so a field holding only spaces
     * counts as filled. The first such press shows the toast and stays; any later press, or any
     * press with a stored device, pops the back stack.
     */
    private void onBackPressed() {
		if (currentDeviceId == -1) {
			boolean hasDate = false;
			// 名称、序列号和用户名都已填写时才提示
			if (nameEdit.getText().toString().length() > 0
					&& serialEdit.getText().toString().length() > 0
					&& userNameEdit.getText().toString().length() > 0) {
				hasDate = true;
			}

			if (hasDate && !previewPrompted) {
				previewPrompted = true;
				showToast(R.string.dev_msg_no_preview, Toast.LENGTH_SHORT);
				return;
			}
		}
		getFragmentManager().popBackStack();
	}

    // 初始化标题栏
    private void initTitleBar(View view) {
		backImage = (ImageView) view.findViewById(R.id.title_left_image);
		backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
		backImage.setOnClickListener(this);

		if ("deviceFunction".equals(getArguments().getString("from"))) {
			backImage.setVisibility(View.VISIBLE);
		} else {
			backImage.setVisibility(View.GONE);
		}

		titleRightImage = (ImageView) view.findViewById(R.id.title_right_image);
		titleRightImage.setVisibility(View.INVISIBLE);

		titleText = (TextView) view.findViewById(R.id.title_center);

		String deviceName = getArguments().getString("name");

		deviceType = getArguments().getInt("type", -1);

		if (deviceName==null){
			String title = getTitleByType(deviceType);
			titleText.setText(title);
		}else{
			titleText.setText(deviceName);
		}
	}

    /**
     * Type 0 gives the add-device title and shows the preview button instead of the next button.
     * Type 5 gives the smart-config title, shows the next button, hides the serial row and fills
     * the serial from "devSN". Any other type returns an empty string and changes no views.
     */
    private String getTitleByType(int deviceType){
		String title = "";
		switch (deviceType) {
		case 0:

			title = getString(R.string.dev_add_device);
			previewButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
			break;

		case 5:

			title = getString(R.string.dev_type_smart_cinfig);
			previewButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			titleRightImage.setVisibility(View.INVISIBLE);
			serialRow.setVisibility(View.GONE);

			String devSN = getArguments().getString("devSN");
			serialEdit.setText(devSN);
			break;
		}

		return title;
	}

    private void initFieldsByAction(int action) {
		switch (action) {
		case 0:
			device = getDeviceById(deviceId);

			// The id must belong to a stored AlarmBoxDevice, because getDeviceById casts the
			// result.
			nameEdit.setText(device.getDeviceName());
			serialEdit.setText(device.getIp());
			userNameEdit.setText(device.getUserName());
			passwordEdit.setText(device.getPassWord());

			// The baseline for duplicate checks comes from the "name" and "sn" arguments, not from
			// the stored device. If the caller omits them, an unchanged name or serial is checked
			// against existing records.
			originalName = getArguments().getString("name");
			originalIp = getArguments().getString("sn");

			checkView.setSelected(device.isAlarm());

			// Inside the box fragment the back arrow is hidden. Otherwise the preview button's
			// label becomes save-and-login, since connectAndSave in edit mode updates and then
			// logs in.
			boolean isBoxFragment = getArguments().getBoolean("isBoxFragment");
			if (isBoxFragment) {
				backImage.setVisibility(View.GONE);
			} else {
				startPreviewText.setText(R.string.device_function_edit_save_and_login);
			}
			break;
		case 1:
			// A new device starts with user name "admin" and push turned on. Serial and password
			// are filled only when the scan or setup flow passed "p2p" or "pwd".
			userNameEdit.setText("admin");
			checkView.setSelected(true);

			if (getArguments().getString("p2p") != null) {
				serialEdit.setText(getArguments().getString("p2p"));
			}

			if (getArguments().getString("pwd") != null) {
				passwordEdit.setText(getArguments().getString("pwd"));
			}
			break;
		default:
			break;
		}
	}

    /**
     * Each field moves the cursor to the end of its trimmed text when it gains focus. With
     * trailing spaces the cursor stops before them: "cam " has length 4, so the cursor lands at 3.
     */
    private void setFocusListeners() {
		nameEdit.setSelection(nameEdit.getText().toString().trim().length());
		nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					nameEdit.setSelection(nameEdit.getText().toString().trim().length());
				}
			}
		});

		serialEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					serialEdit.setSelection(serialEdit.getText().toString().trim().toUpperCase(Locale.US).length());
				}
			}
		});

		userNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
				}
			}
		});

		passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
				}
			}
		});
	}

    private AlarmBoxDevice getDeviceById(int deviceId) {
		return (AlarmBoxDevice) DeviceManager.getInstance().getDeviceById(deviceId);
	}

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and usually
     * focuses the failing field. Name: non-empty, accepted by CommonUtils.isValidName, at most 80
     * characters, and unique among type-2 devices unless unchanged. Serial: non-empty, and unique
     * unless it equals originalIp. User name: non-empty and valid. Password: within 32 bytes.
     * Returns true only when every check passes.
     */
    private boolean validateInput() {
		boolean ret = false;
		if (nameEdit.getText().toString().trim().length() == 0) {
			showToast(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
			nameEdit.requestFocus();
		} else if (!CommonUtils.isValidName(nameEdit.getText().toString().trim())) {
			showToast(R.string.common_name_invalid, Toast.LENGTH_SHORT);
			nameEdit.requestFocus();
		} else if (nameEdit.getText().toString().trim().length() > 80) {
			showToast(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
			nameEdit.requestFocus();
		} else if (!nameEdit.getText().toString().trim().equals(originalName) && DeviceManager.getInstance().isDeviceNameExist(nameEdit.getText().toString().trim(), 2)) {
			showToast(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
			nameEdit.requestFocus();
		} else if (getSerialForType(deviceType).length() == 0) {
			showToast(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
			serialEdit.requestFocus();
		} else if (!getSerialForType(deviceType).equals(originalIp) && (DeviceManager.getInstance().isDeviceExist(getSerialForType(deviceType), "0", 2) || DeviceManager.getInstance().isDeviceExist(getSerialForType(deviceType), "37777", 2))) {
			if (deviceType == 5) {
				showToast(getString(R.string.dev_msg_dev_exsit), Toast.LENGTH_SHORT);
			} else {
				showToast(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
				serialEdit.requestFocus();
			}
		} else if (userNameEdit.getText().toString().trim().length() == 0) {
			showToast(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
			userNameEdit.requestFocus();
		} else if (!CommonUtils.isValidName(userNameEdit.getText().toString().trim())) {
			showToast(R.string.dev_msg_username_invalid, Toast.LENGTH_SHORT);
			userNameEdit.requestFocus();
		} else if (!isPasswordValid()) {
			showToast(R.string.dev_msg_password_invalid, Toast.LENGTH_SHORT);
			passwordEdit.requestFocus();
		} else {
			ret = true;
		}
		return ret;
	}

    /**
     * Any state other than CONNECTED, including connecting, shows the no-Wi-Fi toast and returns
     * false.
     */
    private boolean isWifiConnected() {
		boolean isConnectState = false;
		ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		State state = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (state == State.CONNECTED) {
			isConnectState = true;
		} else {
			showToast(R.string.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
			isConnectState = false;
		}
		return isConnectState;
	}

    /**
     * Measures UTF-8 bytes of the trimmed password, not characters. 32 ASCII characters pass,
     * while 11 three-byte characters make 33 bytes and fail. An empty password passes. If encoding
     * threw, the result would stay false.
     */
    private boolean isPasswordValid() {
		// 超过32位则返回false
		boolean isValid = false;
		try {
			if (passwordEdit.getText().toString().trim().getBytes("utf-8").length <= 32) {
				isValid = true;
			} else {
				isValid = false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return isValid;
	}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			onBackPressed();
			break;
		case R.id.pic_scan:
			// The scanner starts only when the camera permission is granted. Its request code 0x7c
			// is the one onActivityResult reads the scanned text for; denying or closing does
			// nothing.
			HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.CAMERA,
					new PermissionCallback() {
						@Override
						public void onClose() {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onDeny(String permission, int position) {
						}

						@Override
						public void onGuarantee(String permission, int position) {
							Intent openCameraIntent = new Intent(getActivity(),
									CaptureActivity.class);
							startActivityForResult(openCameraIntent, 0x7c);
						}
					});
			break;
		case R.id.alarmbox_check:
			// In edit mode the device is already stored, so the toggle is applied on the device at
			// once through a background login, and the box flips only if that succeeds. In other
			// modes the box is only flipped here, and connectAndSave or loginDevice reads it
			// later.
			if (action == 0) {
				showProgressDialog(R.string.common_msg_connecting, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						final AlarmBoxDevice device = (AlarmBoxDevice) DeviceManager.getInstance().getDeviceById(deviceId);
						LoginHandle loginHandle = LoginModule.getInstance().login(device);
						// A zero handle means login failed. The error is shown and the toggle is
						// left unchanged.
						if(loginHandle.handle == 0){
							showToast(ErrorMessages.getErrorMessage(loginHandle.errorCode, getActivity()),
									Toast.LENGTH_SHORT);
							dismissProgressDialog();
							return;
						}
						boolean result;
						// Selected means push is currently on, so a click turns it off; otherwise
						// it turns it on.
						if (checkView.isSelected()) {
							result = disablePush(device, loginHandle.handle);
						} else {
							result = enablePush(device, loginHandle.handle);
						}
						if (result) {
							// View changes are posted to the UI thread because this code runs on
							// the worker thread.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
									checkView
											.setSelected(!checkView.isSelected());
								}
							});
						} else {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
								}
							});
						}
					}
				}).start();
			} else {
				checkView.setSelected(!checkView.isSelected());
			}
			break;
		case R.id.preview_btn:
			if (validateInput()) {
				connectAndSave();
			}
			break;
		case R.id.next_btn:
			// The smart-config path needs valid input and Wi-Fi. If a device with this serial is
			// already stored under port "0", nothing happens.
			if (validateInput() && isWifiConnected()) {
				final AlarmBoxDevice device = buildDevice();
				boolean isExist = DeviceManager.getInstance().isDeviceExist(getSerialForType(deviceType), String.valueOf(0), 2);
				if (!isExist) {
					// buildDevice sets no id, so after the insert the id is read back from the
					// database before channels are added.
					DeviceManager.getInstance().addDevice(device);
					// 保存或修改完设备后 保存或修改报警通道
					AlarmBoxHelper.updateAlarmChannels(getActivity());
					EventBus.getDefault().post(new DeviceChangeEvent(""));

					//根据deviceTabkeId 添加对应的通道
					int deviceTabkeId = DBHelper.getInstance().getLastInsertId("devices");
					// Adds one video channel, named by appending "1" to the channel-label string,
					// and 20 alarm outputs for the new row.
					if (deviceTabkeId != -1) {
						ChannelDao2.getInstance().addChannels(deviceTabkeId, new String[]{
								getString(R.string.remote_chn_num) + 1});
						AlarmChannelManager.getInstance().addChannels(deviceTabkeId, 20,
								getString(R.string.fun_alarm_out));
					}

					// Re-reads the stored record by serial so that loginDevice gets the id the
					// database assigned.
					AlarmBoxDevice realDevice = (AlarmBoxDevice) DeviceManager.getInstance().getDeviceByIp(device.getIp());
					loginDevice(realDevice);
				}
			}
			break;
		default:
			break;

		}
	}

    /**
     * Returns silently on null. On a failed login the stored record is deleted again and the error
     * is shown. On success alarm parts are saved, push is enabled if the box is checked, and the
     * alarm-box page opens.
     */
    private void loginDevice(final AlarmBoxDevice device) {
		if (device == null) {
			return;
		}

		showProgressDialog(R.string.common_msg_wait, false);
		new Thread() {
			@Override
			public void run() {
				final LoginHandle loginHandle = LoginModule
						.getInstance().login(device);
				if (loginHandle.handle == 0) {
					DeviceManager.getInstance().deleteDevice(device.getId());
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The first group of codes (login failure, per the comment) shows the
							// remaining attempts only when the count is 1 to 5, and the mapped
							// message otherwise. The second group shows the lock dialog. Any other
							// code gets a toast.
							switch (loginHandle.errorCode) {
							// 登录失败，可能带有剩余尝试次数
							case -2147483548:
							case -2147483547:
							case -2147483531:
							case 201:
							case 202:
							case 217:
								if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
									String msg = String
											.format(getResources()
													.getString(R.string.device_add_login_error_count),
													loginHandle.leftLogTimes,
													loginHandle.leftLogTimes);
									CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
											getActivity());
									builder.setMessage(msg)
											.setPositiveButton(R.string.device_add_kown_tag,
													new CommonAlertDialog.ButtonClickListener() {
														@Override
														public void onClick(
																CommonAlertDialog dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
								} else {
									CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
											getActivity());
									builder.setMessage(
											ErrorMessages.getErrorMessage(
													loginHandle.errorCode,
													getActivity()))
											.setPositiveButton(R.string.device_add_kown_tag,
													new CommonAlertDialog.ButtonClickListener() {
														@Override
														public void onClick(
																CommonAlertDialog dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
								}
								break;
							// 账户被锁定
							case -2147483544:
							case 205:
								CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
										getActivity());
								builder.setMessage(
										R.string.device_add_lock_tag)
										.setPositiveButton(R.string.common_cancel,
												new CommonAlertDialog.ButtonClickListener() {
													@Override
													public void onClick(
															CommonAlertDialog dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
								break;

							default:
								showToast(ErrorMessages.getErrorMessage(loginHandle.errorCode,
										getActivity()), Toast.LENGTH_SHORT);
								break;
							}
						}
					});

					dismissProgressDialog();
				} else {
					ArrayList<AlarmPart> alarmPartTimes = AlarmBoxHelper.getAlarmParts(getActivity(),
							loginHandle, device);
					if (alarmPartTimes != null && alarmPartTimes.size() > 0) {
						AlarmPartDao.getInstance().addAlarmParts(alarmPartTimes);
					}
					// The check box state is read from the worker thread. It was set on the form
					// before Next was pressed.
					if (checkView.isSelected()) {
						enablePush(device, loginHandle.handle);
					}
					openAlarmBoxPage(device.getId());
				}
			}
		}.start();
	}

    /**
     * Builds an unsaved record with a fresh random uid, type 2 and port "37777". deviceType is
     * fixed at 0 here, whereas saveDeviceForm copies the form's deviceType.
     */
    private AlarmBoxDevice buildDevice() {
		AlarmBoxDevice device = new AlarmBoxDevice();
		device.setUid(UUID.randomUUID().toString().trim());
		device.setType(2);
		device.setDeviceName(nameEdit.getText().toString().trim());
		device.setIp(getSerialForType(deviceType));
		device.setDeviceType(0);
		device.setUserName(userNameEdit.getText().toString().trim());
		device.setPassWord(passwordEdit.getText().toString().trim());
		device.setPort("37777");
		return device;
	}

    /**
     * Closes any existing session for currentDeviceId, then logs in with the form values on a
     * worker thread. When adding, the record is stored before login so it has an id, and it is
     * deleted again if login fails. When editing, the loaded device is changed in memory and
     * written to the database only after login succeeds.
     */
    private void connectAndSave() {
		showProgressDialog(R.string.common_msg_wait, false);
		new Thread() {
			@Override
			public void run() {
				// 登出
				LoginModule.getInstance().logout(currentDeviceId);

				boolean isAdd;
				final AlarmBoxDevice device;
				if (currentDeviceId == -1) {
					isAdd = true;
					// saveDeviceForm(false) stores the form and, on a fresh insert, sets
					// currentDeviceId to the new row id before the device is re-read.
					saveDeviceForm(false);
					device = (AlarmBoxDevice) DeviceManager.getInstance().getDeviceById(currentDeviceId);
				} else {
					isAdd = false;
					device = (AlarmBoxDevice) DeviceManager.getInstance().getDeviceById(currentDeviceId);
					device.setDeviceName(nameEdit.getText().toString().trim());
					device.setIp(getSerialForType(deviceType));
					device.setUserName(userNameEdit.getText().toString().trim());
					device.setPassWord(passwordEdit.getText().toString().trim());
					// The edited record takes the form's deviceType, so saving can change the
					// stored type.
					device.setDeviceType(deviceType);
				}
				final LoginHandle loginHandle = LoginModule.getInstance().login(device);
				if (loginHandle.handle == 0) {
					// Resetting to -1 makes the next attempt insert again and turns the back-press
					// warning back on.
					if (isAdd) {
						DeviceManager.getInstance().deleteDevice(currentDeviceId);
						currentDeviceId = -1;
					}

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							switch (loginHandle.errorCode) {
							// 登录失败，可能带有剩余尝试次数
							case -2147483548:
							case -2147483547:
							case -2147483531:
							case 201:
							case 202:
							case 217:
								if (loginHandle.leftLogTimes > 0
										&& loginHandle.leftLogTimes <= 5) {
									String msg = String
											.format(getResources()
													.getString(R.string.device_add_login_error_count),
													loginHandle.leftLogTimes,
													loginHandle.leftLogTimes);
									CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
											getActivity());
									builder.setMessage(msg)
											.setPositiveButton(R.string.device_add_kown_tag,
													new CommonAlertDialog.ButtonClickListener() {
														@Override
														public void onClick(
																CommonAlertDialog dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
								} else {
									CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
											getActivity());
									builder.setMessage(
											ErrorMessages.getErrorMessage(
													loginHandle.errorCode,
													getActivity()))
											.setPositiveButton(R.string.device_add_kown_tag,
													new CommonAlertDialog.ButtonClickListener() {
														@Override
														public void onClick(
																CommonAlertDialog dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
								}
								break;
							// 账户被锁定
							case -2147483544:
							case 205:
								CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
										getActivity());
								builder.setMessage(
										R.string.device_add_lock_tag)
										.setPositiveButton(R.string.common_cancel,
												new CommonAlertDialog.ButtonClickListener() {
													@Override
													public void onClick(
															CommonAlertDialog dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
								break;

							default:
								showToast(ErrorMessages.getErrorMessage(loginHandle.errorCode,
										getActivity()), Toast.LENGTH_SHORT);
								break;
							}
						}
					});

					dismissProgressDialog();
				}else {
					// Editing from outside the box fragment saves and returns to the previous
					// page; every other case goes on to the alarm-box setup below.
					if (action == 0 && !getArguments().getBoolean("isBoxFragment")) {
						DeviceManager.getInstance().updateDevice(device);
						new FragmentFlagEvent("modify_local_device_info_action").post();
						//修改设备信息的时候，同步到服务器
						String emap = AccountConfig.getAccountProvider().getUsername(3);
						// Cloud sync runs only when the OEM module requires it and the account
						// username from provider slot 3 is non-empty.
						if(OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(emap)){

                            CloudDeviceInfo mCloudDeviceInfo = new CloudDeviceInfo(
                                    AccountConfig.getAccountProvider().getUsername(3), device.getDeviceType(), device.getType(),
                                    device.getIp(), device.getPort(), device.getUserName(), device.getPassWord(),
                                    device.getDeviceName(), device.getChannelCount(),
                                    device.getPreviewType(), device.getPlaybackType(), 0, "", "");
                            boolean result = false;
                            try {
                                result = AccountConfig.getCloudApi().modifyDevice(mCloudDeviceInfo, 15000);
                                LogHelper.d("blue", " modify result = " + result, null);
                                // A false result or a BusinessException shows the save-failed
                                // toast and returns early. The local update and the flag event
                                // have already happened, but the page stays open.
                                if(!result){
                                    showToast(R.string.emap_save_failed, Toast.LENGTH_SHORT);
                                    dismissProgressDialog();
                                    return;
                                }
                            } catch (BusinessException e) {
                                e.printStackTrace();
                                showToast(R.string.emap_save_failed, Toast.LENGTH_SHORT);
                                dismissProgressDialog();
                                return;
                            }

                        }
						dismissProgressDialog();
						getFragmentManager().popBackStack();
					} else {
						// A new device was already stored by saveDeviceForm, so only an edit needs
						// the update here.
						if (!isAdd) {
							DeviceManager.getInstance().updateDevice(device);
						}
						// 添加报警主机报警通道时，获取到的有效通道数
						ArrayList<AlarmPart> alarmPartTimes = AlarmBoxHelper.getAlarmParts(getActivity(),
								loginHandle, device);
						if (alarmPartTimes != null && alarmPartTimes.size() > 0) {
							AlarmPartDao.getInstance().addAlarmParts(alarmPartTimes);
						}
						// Only this path sets the device's NTP time zone; loginDevice does not.
						syncNtp(loginHandle);
						// Push is subscribed here only for a new device. In edit mode the check
						// box already acted on the device when it was clicked.
						if (isAdd && checkView.isSelected()) {
							enablePush(device, loginHandle.handle);
						}
						// 保存或修改完设备后 保存或修改报警通道
						AlarmBoxHelper.updateAlarmChannels(getActivity());
						EventBus.getDefault().post(new DeviceChangeEvent(""));

						dismissProgressDialog();
						openAlarmBoxPage(currentDeviceId);
					}
				}

			}
		}.start();
	}

    /**
     * Reads the device's NTP config on channel -1 into ntpInfo so the fields not changed here keep
     * the device's values. It then enables NTP, sets the time-zone index and writes the same
     * object back. Either failure is only logged, together with the SDK's last error, and does not
     * stop the caller.
     */
    private void syncNtp(LoginHandle handle) {
		CFG_NTP_INFO ntpInfo = new CFG_NTP_INFO();
		GetConfigParam param = new GetConfigParam();
		param.channel = -1;
		param.configName = "NTP";
		GetConfigResult result = new GetConfigResult();
		result.config = ntpInfo;
		boolean bGetConfig = ListenerHub.getInstance().getConfig(handle.handle, param, result);
		if (bGetConfig == true) {
			ntpInfo.bEnable = true;
			// 注意，此处要更改完成后提交
			ntpInfo.emTimeZoneType = getTimeZoneIndex();

			SetConfigParam nParam = new SetConfigParam();
			nParam.channel = -1;
			nParam.configName = "NTP";
			nParam.config = ntpInfo;
			SetConfigResult nRet = new SetConfigResult();
			boolean bSetConfig = ListenerHub.getInstance().setConfig(handle.handle, nParam, nRet);
			if (bSetConfig == true) {
				LogHelper.i("info", "ntp ok", null);
			} else {
				LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
			}
		} else {
			LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
		}
	}

    /**
     * Maps the phone's raw UTC offset, which excludes daylight saving, in seconds to the device's
     * index. UTC is 0, eastern offsets take 1 to 19 and western offsets 20 to 32. For UTC+8,
     * 28800000 ms / 1000 = 28800 gives 13; for UTC-5, -18000 gives 25. Any offset not listed, such
     * as -34200, returns -1.
     */
    private int getTimeZoneIndex() {
		// 根据时区返回，要保存的时区索引值。
		int idx = -1;
		TimeZone tz = TimeZone.getDefault();
		int rawOffset = tz.getRawOffset() / 1000;
		switch (rawOffset) {
		case -43200:
			idx = 32;
			break;
		case -39600:
			idx = 31;
			break;
		case -36000:
			idx = 30;
			break;
		case -32400:
			idx = 29;
			break;
		case -28800:
			idx = 28;
			break;
		case -25200:
			idx = 27;
			break;
		case -21600:
			idx = 26;
			break;
		case -18000:
			idx = 25;
			break;
		case -14400:
			idx = 24;
			break;
		case -12600:
			idx = 23;
			break;
		case -10800:
			idx = 22;
			break;
		case -7200:
			idx = 21;
			break;
		case -3600:
			idx = 20;
			break;
		case 0:
			idx = 0;
			break;
		case 3600:
			idx = 1;
			break;
		case 7200:
			idx = 2;
			break;
		case 10800:
			idx = 3;// Baghdad
			break;
		case 12600:
			idx = 4;// Tehran
			break;
		case 14400:
			idx = 5;
			break;
		case 16200:
			idx = 6;// Kabul
			break;
		case 18000:
			idx = 7;
			break;
		case 19800:
			idx = 8;// IST, Bombay, Calcutta
			break;
		case 20700:
			idx = 9;// Kathmandu
			break;
		case 21600:
			idx = 10;// Almaty, Dhaka
			break;
		case 23400:
			idx = 11;// Rangoon
			break;
		case 25200:
			idx = 12;
			break;
		case 28800:
			idx = 13;
			break;
		case 32400:
			idx = 14; // TOKYO
			break;
		case 34200:
			idx = 15;// S. Australia, Darwin
			break;
		case 36000:
			idx = 16;
			break;
		case 39600:
			idx = 17;// MAGADAN
			break;
		case 43200:
			idx = 18;// Auckland
			break;
		case 46800:
			idx = 19; // TONGATAPU
			break;
		}
		return idx;
	}

    /**
     * Returns the trimmed serial in upper case for types 0, 4 and 5, e.g. " ab12 " becomes "AB12".
     * Any other type returns null.
     */
    private String getSerialForType(int deviceType) {
		String ret = null;
		switch (deviceType) {
		case 0:
		case 4:
		case 5:
			ret = serialEdit.getText().toString().trim().toUpperCase(Locale.US);
			break;
		}
		return ret;
	}

    /**
     * With bEdit the record with deviceId is overwritten. Otherwise a new record with a random uid
     * is built. If one with the same serial, port and type exists, it takes that record's id and
     * overwrites it, leaving currentDeviceId unchanged; if not, it is inserted and currentDeviceId
     * becomes the new row id. The serial is uppercased here directly, whatever deviceType is.
     */
    private Device saveDeviceForm(boolean bEdit) {
		AlarmBoxDevice device;
		if (bEdit) { // 编辑时
			device = (AlarmBoxDevice)DeviceManager.getInstance().getDeviceById(deviceId);
		} else {
			device = new AlarmBoxDevice();
			device.setUid(UUID.randomUUID().toString().trim());
		}

		device.setPort("37777");
		device.setType(2);
		device.setDeviceName(nameEdit.getText().toString().trim());
		device.setIp(serialEdit.getText().toString().trim().toUpperCase(Locale.US));
		device.setDeviceType(deviceType);
		device.setUserName(userNameEdit.getText().toString().trim());
		device.setPassWord(passwordEdit.getText().toString().trim());
		if (bEdit) { // modify
			DeviceManager.getInstance().updateDevice(device);
		} else {
			boolean bExist = DeviceManager.getInstance().isDeviceExist(device.getIp(), device.getPort(), device.getType());
			if (bExist) {
				Device dupDevice = DeviceManager.getInstance().getDeviceByIp(device.getIp());
				if (dupDevice != null) {
					device.setId(dupDevice.getId());
					DeviceManager.getInstance().updateDevice(device);
				}
			} else {
				DeviceManager.getInstance().addDevice(device);
				currentDeviceId = DBHelper.getInstance().getLastInsertId("devices");
				device.setId(currentDeviceId);
			}

			// Records the saved values as the baseline, so validating again does not report this
			// device as a duplicate of itself.
			originalName = device.getDeviceName();
			originalIp = device.getIp();
		}
		return device;
	}

    /**
     * Returns false with a toast when no push register id is available. Otherwise it subscribes
     * using AlarmBoxHelper's push methods and pushTag, and stores the outcome in the device's
     * alarm flag: true on success, false with a toast on failure. The session is left open.
     */
    public boolean enablePush(AlarmBoxDevice device, long loginHandle) {
		boolean isSuccess = false;
		String registerID = PushManager.getInstance().getRegisterId(getActivity());
		if (registerID == null) {
			LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
			showToast(R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
		} else {
			LogHelper.i("push", "start push", null);
			HashMap<String, ArrayList<Integer>> method = AlarmBoxHelper.getPushMethods();
			boolean bbset = PushManager.getInstance().subscribeVto(loginHandle, registerID,
					pushTag, 500654080L, method, device.getUid(), device.getDeviceName(), 2);
			if (bbset) {
				isSuccess = true;
				device.setAlarm(true);
				DeviceManager.getInstance().updateDevice(device);
			} else {
				isSuccess = false;
				device.setAlarm(false);
				DeviceManager.getInstance().updateDevice(device);
				showToast(R.string.push_push_failed, Toast.LENGTH_SHORT);
			}
		}
		return isSuccess;
	}

    /**
     * Subscribes with an empty method map to cancel push, then closes the device session whatever
     * the result. Only on success is the alarm flag cleared and stored; on failure a toast appears
     * and the flag is unchanged.
     */
    public boolean disablePush(AlarmBoxDevice device, long loginHandle) {
		boolean isSuccess = false;
		String registerID = PushManager.getInstance().getRegisterId(getActivity());
		if (registerID == null) {
			LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
			showToast(R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
		} else {
			HashMap<String, ArrayList<Integer>> setParamMap = new HashMap<>();
			boolean bbset = PushManager.getInstance().subscribeVto(loginHandle, registerID,
					pushTag, 1000L, setParamMap, device.getUid(),
					device.getDeviceName(), 2);
			LoginModule.getInstance().logout(device.getId());
			if (bbset) {
				isSuccess = true;
				device.setAlarm(false);
				DeviceManager.getInstance().updateDevice(device);
			} else {
				showToast(R.string.push_cancel_push_failed, Toast.LENGTH_SHORT);
			}
		}
		return isSuccess;
	}

    /**
     * Closes the progress dialog and navigates to the alarm-box view with "box_id". When the page
     * was opened from level 4, it also posts the close event and finishes the host if it is
     * AddDeviceActivity_pad.
     */
    private void openAlarmBoxPage(int deviceId) {
		dismissProgressDialog();
		Bundle b = new Bundle();
		b.putInt("box_id", deviceId);
		MainNativationHelper.navigate(MainNativationHelper.FunctionMode.alarmbox, b);

		// 从四级页面进入时，通知关闭四级页面并结束添加设备页面
		if(pageLevel == 4){
            new FragmentFlagEvent("close_4level_page_action").post();
            if(getActivity() instanceof AddDeviceActivity_pad){
                getActivity().finish();
            }
        }
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 0x65 for request 0x7e opens the returned device's page and finishes the
		// activity. A plain OK for the same request only records the id, if "deviceId" is present.
		if (requestCode == 0x7e && resultCode == 0x65) {
			currentDeviceId = data.getIntExtra("deviceId", -1);
			openAlarmBoxPage(currentDeviceId);
			getActivity().finish();
		} else if (requestCode == 0x7e && resultCode == Activity.RESULT_OK
				&& data.getExtras().containsKey("deviceId")) {
			currentDeviceId = data.getIntExtra("deviceId", -1);
		}

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0x7c:
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				// The scanned text is reduced to a serial by AlarmBoxHelper. The field error is
				// cleared only for a non-empty serial, but the text is always replaced, so an
				// empty parse clears the field.
				result = AlarmBoxHelper.parseSerialNumber(result);
				if (!TextUtils.isEmpty(result)) {
					serialEdit.setError(null);
				}
				serialEdit.setText(result);
				break;
			default:
				break;
			}
		}
	}




}
