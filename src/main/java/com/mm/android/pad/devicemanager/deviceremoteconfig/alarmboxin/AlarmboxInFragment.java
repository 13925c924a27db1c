/*
 * Edits the alarm-box alarm-input configuration of one device and keeps the settings in the
 * serialized alarmInfo struct, whose values are shown as switch and text rows. Device id, counts,
 * lists and the initial struct come from the fragment arguments. Sub pages for detect time, delays
 * and channel choice are opened by posting FragmentFlagEvent bundles, and their results come back
 * through onMessageEvent or onActivityResult, which both write into alarmInfo.stuEventHandler and
 * update the matching row. Switch rows hold their state only in the ImageView tag until saveConfig
 * copies the tags into alarmInfo and passes it to CctvLogic, which reports back through
 * onGetConfig and onSaveConfig. A "disconnect" broadcast shows a dialog that leaves the page, and
 * the dialog waits for onResume if the fragment is paused.
 */
package com.mm.android.pad.devicemanager.deviceremoteconfig.alarmboxin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.provider.AccountConfig;
import com.mm.android.direct.commonmodule.action.FragmentFlagEvent;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.buss.cctv.logic.CctvLogic;
import com.mm.db.ChannelDao2;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.ChannelBitmaskUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmboxInFragment extends BaseMvpFragment implements CctvLogic.CctvEventCallback {

	/**
	 * Created in readArguments and closed in releaseResources.
	 */
	private DBHelper dbHelper;
	/**
	 * Non-null only while registered; unregisterDisconnectReceiver sets it back to null so that
	 * later unregister calls from onReceive, goBack or onDestroy are skipped.
	 */
	private DisconnectReceiver disconnectReceiver;
	private int deviceId;
	/**
	 * A value of 20 caps the dejitter delay at 100 instead of 600 in the dejitter row's click
	 * handler.
	 */
	private int dvrType;
	/**
	 * Read from the arguments; a value above 1 sets multiAlarmIn, and it sizes both alarmInNames
	 * and alarmBoxNames.
	 */
	private Integer alarmInCount = 0;

	private View rootView;

	private Device device;

	private static final int MSG_CALL_UI_UPDATE = 100;

	private static final int MSG_CALL_UI_HIDE = 101;

	// request / action flags used by the sub pages
	private static final int DETECT_TIME = 102;

	private static final int DEJITTER = 103;

	private static final int FLASH_LIGHT = 104;

	private static final int RECORD = 105;

	private static final int ALARM_OUT = 106;

	/**
	 * The value 107 is not used. These values serve as request codes in onActivityResult and as
	 * the action_flag_type or action_flag echoed back in event bundles, so each must stay
	 * distinct.
	 */
	private static final int ALARM_BOX_CHANNEL = 108;

	private static final int RECORD_CHANNEL = 109;

	private static final int ALARM_BOX_IN = 110;

	private static final int ALARM_OUT_CHANNEL = 111;

	private static final int SNAP_CHANNEL = 112;

	// if multiple alarmin
	private boolean multiAlarmIn = true;

	/**
	 * Video channel names from ChannelDao2, indexed by zero-based channel number when the record
	 * and snapshot rows are shown; exactly one name hides the snapshot channel chooser.
	 */
	private String[] channelNames;

	/**
	 * Labels such as "<alarm in> 01", indexed by selectedAlarmIn when a choice returns from the
	 * channel chooser.
	 */
	private String[] alarmInNames;

	/**
	 * Built once in loadData from one-based output numbers; it stays null when alarmOutCount is 0,
	 * and then showAlarmOutChannels builds it from the channels it is given.
	 */
	private String[] alarmOutNames;

	/**
	 * Indexed by the channel argument of refreshView, so that channel must be below alarmInCount.
	 */
	private String[] alarmBoxNames;

	/**
	 * Starts from the "chooseChannel" argument; -1 is shown and loaded as channel 0.
	 */
	private int selectedChannel = 0;

	private int selectedAlarmIn = 0;

	private Animation pushInAnimation;

	private Animation pushOutAnimation;

	/**
	 * The struct being edited. It is replaced by each successful onGetConfig, and all sub-page
	 * results write into its stuEventHandler.
	 */
	private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;

	private Integer alarmOutCount = 0;

	/**
	 * Sent as "showlist" when the alarm box channel chooser opens.
	 */
	private ArrayList<Integer> alarmInList = null;

	/**
	 * Sent as "showlist" when the alarm-out channel chooser opens.
	 */
	private ArrayList<Integer> alarmOutList = null;

	/**
	 * Cleared once abFlashEn is false; refreshView then hides both flash rows instead of filling
	 * them.
	 */
	private boolean flashLightEnabled = true;

	// 是否已经断开连接
	private boolean disconnected = false;

	/**
	 * Guards state and disconnected so the receiver and the lifecycle callbacks see them as one
	 * consistent pair.
	 */
	private byte[] stateLock = new byte[1];

	/**
	 * Stays null until the first onPause or onResume, so a broadcast before then shows the dialog
	 * at once.
	 */
	private ActivityState state;

	private TextView alarmChannelText;
	private View alarmChannelLayout;
	private ImageView alarmStartupImage;
	private View alarmStartupLayout;
	private ImageView alarmDetailImage;
	private View alarmDetailLayout;
	private View alarmDetailParent;
	private TextView alarmInText;
	private View alarmInLayout;
	private TextView alarmDetectText;
	private View alarmDetectLayout;
	private TextView dejitterText;
	private View dejitterLayout;
	private ImageView sensorImage;
	private View sensorLayout;
	private ImageView flashlightImage;
	private View flashlightLayout;
	private TextView flashlightDelayText;
	private View flashlightDelayLayout;
	private ImageView recordImage;
	private View recordLayout;
	private TextView recordDelayText;
	private View recordDelayLayout;
	private TextView recordChannelText;
	private View recordChannelLayout;
	private ImageView alarmOutImage;
	private View alarmOutLayout;
	private TextView alarmOutDelayText;
	private View alarmOutDelayLayout;
	private TextView alarmOutChannelText;
	private View alarmOutChannelLayout;
	private ImageView snapImage;
	private TextView snapChannelText;
	private View snapLayout;
	private View snapChannelChooseLayout;

	private enum ActivityState {
		Pause, Resume,
	}

	/**
	 * Receives sub-page results as events: channel choices, delays and detect times. It updates
	 * the same fields and rows as onActivityResult for the same flags.
	 */
	@Override
	public void onMessageEvent(BaseEvent event) {
		super.onMessageEvent(event);
		if (event instanceof FragmentFlagEvent) {
			if ("channel_choose_aciton".equals(event.getCode())) {
				Bundle bundle = ((FragmentFlagEvent) event).getBundle();
				// With no bundle the flag stays 0, which matches no case, so nothing changes.
				int actionFlagType = 0;
				if (bundle != null) {
					actionFlagType = bundle.getInt("action_flag_type");
				}
				CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuEventHandler;
				switch (actionFlagType) {
				case RECORD_CHANNEL:
					if (bundle != null) {
						int[] usefulChannel = bundle.getIntArray("usefulChannel");
						// The chosen channels and the current mask go into
						// ChannelBitmaskUtil.toMask, and the returned value replaces the mask.
						stuEventHandler.dwRecordMask = ChannelBitmaskUtil.toMask(usefulChannel, stuEventHandler.dwRecordMask);
						// The ab flag is set only when at least one channel was chosen; an empty
						// selection leaves it as it was.
						if (usefulChannel.length > 0) {
							stuEventHandler.abRecordMask = true;
						}
						showRecordChannels(usefulChannel);
					}
					break;
				case ALARM_OUT_CHANNEL:
					if (bundle != null) {
						int[] usefulChannel = bundle.getIntArray("usefulChannel");
						stuEventHandler.dwExAlarmOutMask = ChannelBitmaskUtil.toMask(usefulChannel,
								stuEventHandler.dwExAlarmOutMask);
						if (usefulChannel.length > 0) {
							stuEventHandler.abAlarmOutMask = true;
						}
						showAlarmOutChannels(usefulChannel);
					}
					break;
				case SNAP_CHANNEL:
					if (bundle != null) {
						int[] usefulChannel = bundle.getIntArray("usefulChannel");
						stuEventHandler.dwSnapshot = ChannelBitmaskUtil.toMask(usefulChannel, stuEventHandler.dwSnapshot);
						if (usefulChannel.length > 0) {
							stuEventHandler.abSnapshot = true;
						}
						showSnapChannels(usefulChannel);
					}
					break;
				// Choosing another alarm box fetches that box's config from the device; the view
				// refreshes when onGetConfig delivers it.
				case ALARM_BOX_CHANNEL:
					if (bundle != null) {
						selectedChannel = bundle.getInt("channelNum", 0);
						loadChannel(selectedChannel, selectedAlarmIn, false);
					}

					break;
				// Changing the alarm input only re-renders from the current alarmInfo, with no
				// fetch.
				case ALARM_BOX_IN:
					if(bundle != null) {
						int channelNum = bundle.getInt("channelNum", 0);
						alarmInText.setText(alarmInNames[channelNum]);
						selectedAlarmIn = channelNum;
						refreshView(selectedChannel, selectedAlarmIn);
					}
					break;
				default:
					break;
				}

			} else if ("delay_setting_action".equals(event.getCode())) {
				Bundle bundle = ((FragmentFlagEvent) event).getBundle();
				int delay = 0;
				int action_flag = 0;
				// Each row shows the number followed by this unit string, for example 30 followed
				// by the seconds label.
				String second = getString(R.string.remote_second);
				if (bundle != null) {
					delay = bundle.getInt("delay", 0);
					action_flag = bundle.getInt("action_flag");
				}
				CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuEventHandler;
				switch (action_flag) {
				case DEJITTER:
					dejitterText.setText(delay + second);
					stuEventHandler.nEventLatch = delay;
					break;
				case FLASH_LIGHT:
					flashlightDelayText.setText(delay + second);
					stuEventHandler.nFlashLatch = delay;
					break;
				case RECORD:
					recordDelayText.setText(delay + second);
					stuEventHandler.nRecordLatch = delay;
					break;
				case ALARM_OUT:
					alarmOutDelayText.setText(delay + second);
					stuEventHandler.nAlarmOutLatch = delay;
					break;
				default:
					break;
				}
			} else if ("modify_detect_show_time_action".equals(event.getCode())) {
				Bundle bundle = ((FragmentFlagEvent) event).getBundle();
				if (bundle != null) {
					ArrayList<String> time = bundle.getStringArrayList("time");
					applyTimeSections(time);
				}
			}
		}
	}

	/**
	 * Reuses one rootView when the view is recreated, detaching it from its old parent first; only
	 * the first inflation runs initView and registers the disconnect receiver.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		initialized = false;
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater
					.inflate(R.layout.device_moudle_alarm_box_in_config_pad, container, false);
			initView(rootView);
			registerDisconnectReceiver();
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

	}

	/**
	 * Runs readArguments before loadData because loadData needs device, the counts and alarmInfo.
	 * loadData only queues its UI work on handler, so when initView runs on the handler's thread,
	 * refreshView and hideUnusedLayouts run after the view fields below are assigned.
	 */
	@Override
	protected void initView(View view) {
		readArguments();
		loadData();

		TextView titleText = (TextView) view.findViewById(R.id.title_center);
		titleText.setText(R.string.remote_type_alarmbox_alarm_in);

		ImageView backImage = (ImageView) view.findViewById(R.id.title_left_image);
		backImage.setBackgroundResource(R.drawable.title_btn_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		ImageView saveImage = (ImageView) view.findViewById(R.id.title_right_image);
		saveImage.setBackgroundResource(R.drawable.title_save_btn);
		saveImage.setVisibility(View.VISIBLE);
		saveImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});

		alarmChannelText = (TextView) view.findViewById(R.id.alarm_channel);
		alarmChannelLayout = view.findViewById(R.id.alarm_channel_layout);
		alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChoose(ALARM_BOX_CHANNEL);
			}
		});

		alarmStartupImage = (ImageView) view.findViewById(R.id.alarm_startup);
		alarmStartupLayout = view.findViewById(R.id.alarm_startup_layout);
		alarmStartupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmStartupImage);
			}
		});

		alarmDetailImage = (ImageView) view.findViewById(R.id.alarm_detail);
		alarmDetailLayout = view.findViewById(R.id.alarm_detail_layout);
		alarmDetailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDetailPanel();
			}
		});

		alarmDetailParent = view.findViewById(R.id.alarm_detail_parent);

		alarmInText = (TextView) view.findViewById(R.id.alarm_in);
		alarmInLayout = view.findViewById(R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChoose(ALARM_BOX_IN);
			}
		});

		alarmDetectText = (TextView) view.findViewById(R.id.alarm_detect);
		alarmDetectLayout = view.findViewById(R.id.alarm_detect_layout);
		alarmDetectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetectTime();
			}
		});

		dejitterText = (TextView) view.findViewById(R.id.alarm_dejitter);
		dejitterLayout = view.findViewById(R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int max;
				// For dvrType 20 the limit is 100; for every other type it is 600.
				if (20 == dvrType) {
					max = 100;
				} else {
					max = 600;
				}
				int delay = alarmInfo.stuEventHandler.nEventLatch;
				openDelaySetting(DEJITTER, delay, 0, max,
						getString(R.string.remote_dejitter));
			}
		});

		// The dejitter and sensor rows are hidden from the start; no other code in this class
		// shows them again.
		dejitterLayout.setVisibility(View.GONE);


		sensorImage = (ImageView) view.findViewById(R.id.alarm_sensor);
		sensorLayout = view.findViewById(R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(sensorImage);
			}
		});

		sensorLayout.setVisibility(View.GONE);

		flashlightImage = (ImageView) view.findViewById(R.id.alarm_flash_light);
		flashlightLayout = view.findViewById(R.id.alarm_flashlight_layout);

		flashlightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(flashlightImage);
			}
		});

		flashlightDelayText = (TextView) view.findViewById(R.id.alarm_flashlight_delay);
		flashlightDelayLayout = view.findViewById(R.id.alarm_flashlight_delay_layout);

		flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int delay = alarmInfo.stuEventHandler.nFlashLatch;
				// Flash and record delays range from 10 to 300; the alarm-out delay in its row
				// below ranges from 0 to 300.
				openDelaySetting(FLASH_LIGHT, delay, 10, 300,
						getString(R.string.remote_delay));
			}
		});

		recordImage = (ImageView) view.findViewById(R.id.alarm_record);
		recordLayout = view.findViewById(R.id.alarm_record_layout);
		recordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(recordImage);
			}
		});

		recordDelayText = (TextView) view.findViewById(R.id.alarm_record_delay);
		recordDelayLayout = view.findViewById(R.id.alarm_record_delay_layout);

		recordDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int delay = alarmInfo.stuEventHandler.nRecordLatch;
				openDelaySetting(RECORD, delay, 10, 300,
						getString(R.string.remote_delay));
			}
		});

		recordChannelText = (TextView) view.findViewById(R.id.alarm_record_channel);
		recordChannelLayout = view.findViewById(R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChoose(RECORD_CHANNEL);
			}
		});

		alarmOutImage = (ImageView) view.findViewById(R.id.alarm_alarmout);
		alarmOutLayout = view.findViewById(R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmOutImage);
			}
		});

		alarmOutDelayText = (TextView) view.findViewById(R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = view.findViewById(R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int delay = alarmInfo.stuEventHandler.nAlarmOutLatch;
				openDelaySetting(ALARM_OUT, delay, 0, 300,
						getString(R.string.remote_delay));
			}
		});

		alarmOutChannelText = (TextView) view.findViewById(R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = view.findViewById(R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChoose(ALARM_OUT_CHANNEL);
			}
		});

		snapImage = (ImageView) view.findViewById(R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) view.findViewById(R.id.snap_channel);
		snapLayout = view.findViewById(R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(snapImage);
			}
		});

		snapChannelChooseLayout = view
				.findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChoose(SNAP_CHANNEL);
			}
		});

		// With a single video channel there is nothing to choose, so the snapshot chooser is
		// hidden.
		if (channelNames != null && channelNames.length == 1) {
			snapChannelChooseLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
	}

	/**
	 * Registered on the activity, so unregisterDisconnectReceiver must use the same activity.
	 */
	protected void registerDisconnectReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("disconnect");
		disconnectReceiver = new DisconnectReceiver();
		getActivity().registerReceiver(disconnectReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Releases the DB helper and the receiver before the base teardown runs.
		releaseResources();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Once Pause is set, a disconnect broadcast only raises the flag, and onResume shows the
		// dialog later.
		synchronized (stateLock) {
			state = ActivityState.Pause;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		synchronized (stateLock) {
			state = ActivityState.Resume;
			if (disconnected) {
				showMessageDialog(R.string.dev_state_disconnected, true);
			}
		}
		// Set on every resume, so the onGetConfig and onSaveConfig callbacks come to this
		// instance.
		CctvLogic.getInstance().setListener(this);
		super.onResume();
	}

	/**
	 * Handles only the "disconnect" action. It unregisters itself after the first one, so at most
	 * one dialog comes from broadcasts.
	 */
	private class DisconnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("disconnect")) {
				synchronized (stateLock) {
					if (state == ActivityState.Pause) {
						disconnected = true;
					} else {
						showMessageDialog(R.string.dev_state_disconnected, true);
					}
				}
				unregisterDisconnectReceiver();
			}
		}
	}

	/**
	 * Handles results from sub pages started for a result; only RESULT_OK is handled. A missing
	 * Intent gives a delay of 0 and skips the cases that need data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			int delay = 0;
			String second = getString(R.string.remote_second);
			if (data != null) {
				delay = data.getIntExtra("delay", 0);
			}
			CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuEventHandler;
			switch (requestCode) {
			case DETECT_TIME:
				if (data != null) {
					ArrayList<String> time = data.getStringArrayListExtra("time");
					applyTimeSections(time);
				}
				break;
			case DEJITTER:
				dejitterText.setText(delay + second);
				stuEventHandler.nEventLatch = delay;
				break;
			case FLASH_LIGHT:
				flashlightDelayText.setText(delay + second);
				stuEventHandler.nFlashLatch = delay;
				break;
			case RECORD:
				recordDelayText.setText(delay + second);
				stuEventHandler.nRecordLatch = delay;
				break;
			case ALARM_OUT:
				alarmOutDelayText.setText(delay + second);
				stuEventHandler.nAlarmOutLatch = delay;
				break;
			case ALARM_BOX_CHANNEL:
				if (data != null) {
					selectedChannel = data.getIntExtra("channelNum", 0);
					loadChannel(selectedChannel, selectedAlarmIn, false);
				}
				break;
			case RECORD_CHANNEL:
				if (data != null) {
					int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
					stuEventHandler.dwRecordMask = ChannelBitmaskUtil.toMask(usefulChannel,
							stuEventHandler.dwRecordMask);
					if (usefulChannel.length > 0) {
						stuEventHandler.abRecordMask = true;
					}
					showRecordChannels(usefulChannel);
				}
				break;
			case ALARM_OUT_CHANNEL:
				if (data != null) {
					int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
					stuEventHandler.dwExAlarmOutMask = ChannelBitmaskUtil.toMask(usefulChannel,
							stuEventHandler.dwExAlarmOutMask);
					if (usefulChannel.length > 0) {
						stuEventHandler.abAlarmOutMask = true;
					}
					showAlarmOutChannels(usefulChannel);
				}
				break;
			case SNAP_CHANNEL:
				if (data != null) {
					int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
					stuEventHandler.dwSnapshot = ChannelBitmaskUtil.toMask(usefulChannel,
							stuEventHandler.dwSnapshot);
					if (usefulChannel.length > 0) {
						stuEventHandler.abSnapshot = true;
					}
					showSnapChannels(usefulChannel);
				}
				break;
			case ALARM_BOX_IN:
				if(data != null) {
					int channelNum = data.getIntExtra("channelNum", 0);
					alarmInText.setText(alarmInNames[channelNum]);
					selectedAlarmIn = channelNum;
					refreshView(selectedChannel, selectedAlarmIn);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the argument keys exactly as the caller writes them, including "alamrNetInfo". It also
	 * resolves device from deviceId, and device is null when no device matches.
	 */
	private void readArguments() {
		AccountConfig.getInstance().init();
		dbHelper = new DBHelper();
		flashLightEnabled = getArguments().getBoolean("flashLightInfo", true);
		deviceId = getArguments().getInt("deviceId", -1);
		dvrType = getArguments().getInt("dvrType", 0);
		alarmInCount = getArguments().getInt("alarmInCount", 0);
		alarmOutCount = getArguments().getInt("alarmOutCount", 0);
		alarmInList = getArguments().getIntegerArrayList("alarmboxin");
		alarmOutList = getArguments().getIntegerArrayList("alarmboxout");
		alarmInfo = (CFG_LOCAL_EXT_ALARME_INFO) getArguments().getSerializable("alamrNetInfo");

		selectedChannel = getArguments().getInt("chooseChannel", 0);

		device = DeviceManager.getInstance().getDeviceById(deviceId);

		// The in-animation runs after the panel is made visible; the out-animation hides the panel
		// only when it ends, through the listener below.
		pushInAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_top_in2);
		pushOutAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_top_out2);

		pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// empty
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// empty
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				alarmDetailParent.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Drops every message while the fragment is not visible, so no view is touched when hidden.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isVisible())
				return;
			switch (msg.what) {
			case MSG_CALL_UI_UPDATE:
				int channel = msg.arg1;
				int alarm = msg.arg2;
				refreshView(channel, alarm);
				break;
			case MSG_CALL_UI_HIDE:
				hideUnusedLayouts();
				break;
			}
		}
	};

	/**
	 * Copies alarmInfo into the rows. The switch tags set here are read back by saveConfig. For
	 * example, alarm 0 gives the label "<alarm in> 01", and channel 2 shows alarmBoxNames[2].
	 */
	private void refreshView(int channel, int alarm) {
		CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuEventHandler;

		alarmChannelText.setText(alarmBoxNames[channel]);

		setSwitchState(alarmStartupImage, alarmInfo.bEnable);
		alarmInText.setText(getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d",
				alarm + 1));

		String second = getString(R.string.remote_second);
		// The detect row shows no summary; the schedule is only shown on the detect-time page.
		alarmDetectText.setText("");

		dejitterText.setText(String.valueOf(stuEventHandler.nEventLatch) + second);

		if (flashLightEnabled) {
			setSwitchState(flashlightImage, stuEventHandler.bFlashEnable);
			flashlightDelayText.setText(stuEventHandler.nFlashLatch + second);
		} else {
			flashlightLayout.setVisibility(View.GONE);
			flashlightDelayLayout.setVisibility(View.GONE);
		}

		setSwitchState(recordImage, stuEventHandler.bRecordEnable);

		recordDelayText.setText(stuEventHandler.nRecordLatch + second);

		// The mask is turned into channel numbers, and each number picks a name in
		// showRecordChannels.
		showRecordChannels(ChannelBitmaskUtil.toChannels(stuEventHandler.dwRecordMask));

		setSwitchState(alarmOutImage, stuEventHandler.bAlarmOutEn);

		alarmOutDelayText.setText(stuEventHandler.nAlarmOutLatch + second);

		showAlarmOutChannels(ChannelBitmaskUtil.toChannels(stuEventHandler.dwExAlarmOutMask));

		showSnapChannels(ChannelBitmaskUtil.toChannels(stuEventHandler.dwSnapshot));

		setSwitchState(snapImage, stuEventHandler.bSnapshotEn);
	}

	/**
	 * Joins the names of the given zero-based channels with trailing spaces and skips numbers
	 * outside channelNames. For example, {0, 5} with 4 names shows only the first name.
	 */
	private void showRecordChannels(int[] useful) {
		StringBuffer recordChannels = new StringBuffer();

		for (int i = 0; i < useful.length; i++) {
			int channel = useful[i];
			if (channel < channelNames.length) {
				recordChannels.append(channelNames[channel] + " ");
			}
		}

		recordChannelText.setText(recordChannels.toString());
	}

	/**
	 * Same as showRecordChannels, but the result goes to the snapshot row.
	 */
	private void showSnapChannels(int[] useful) {
		StringBuffer recordChannels = new StringBuffer();

		for (int i = 0; i < useful.length; i++) {
			int channel = useful[i];
			if (channel < channelNames.length) {
				recordChannels.append(channelNames[channel] + " ");
			}
		}

		snapChannelText.setText(recordChannels.toString());
	}

	/**
	 * Names are looked up by channel value as an index, not by the number in the label. For
	 * example, alarmOutCount 2 gives "… 01" and "… 02", and channels {0, 1} show both. The text is
	 * left unchanged when no names can be built.
	 */
	private void showAlarmOutChannels(int[] useful) {
		if (alarmOutNames == null) {
			buildAlarmOutNames(useful);
		}
		if (alarmOutNames != null) {
			StringBuffer recordChannels = new StringBuffer();

			for (int i = 0; i < useful.length; i++) {
				int channel = useful[i];
				if (channel < alarmOutNames.length) {
					recordChannels.append(alarmOutNames[channel] + " ");
				}
			}
			alarmOutChannelText.setText(recordChannels.toString());
		}
	}

	/**
	 * With a single alarm input, this hides the box, record-channel and alarm-out-channel rows and
	 * restyles the record delay row as the last item of its table.
	 */
	private void hideUnusedLayouts() {
		if (!multiAlarmIn) {
			alarmChannelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The tag is what toggleSwitch and saveConfig read; the selected state only drives the
	 * drawable.
	 */
	private void setSwitchState(ImageView imageView, boolean open) {
		if (open) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}

	/**
	 * Expects a non-null tag. Any tag other than "off" is treated as on, so the first toggle of an
	 * "on" image turns it off.
	 */
	private void toggleSwitch(ImageView imageView) {
		if (imageView.getTag().equals("off")) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}

	/**
	 * Opening sets the panel visible before the slide-in animation; closing leaves it visible
	 * until pushOutAnimation ends and its listener hides it.
	 */
	private void toggleDetailPanel() {
		if (alarmDetailImage.getTag().equals("off")) {
			alarmDetailImage.setTag("on");
			alarmDetailImage.setSelected(true);
			alarmDetailParent.setVisibility(View.VISIBLE);
			alarmDetailParent.startAnimation(pushInAnimation);
		} else {
			alarmDetailImage.setTag("off");
			alarmDetailImage.setSelected(false);
			alarmDetailParent.startAnimation(pushOutAnimation);
		}
	}

	/**
	 * A count of 3 gives labels ending in 01, 02 and 03; a count of 0 gives an empty array.
	 */
	private void buildAlarmInNames(int count) {
		String prefix = getString(R.string.remote_alarm_in);
		alarmInNames = new String[count];

		for (int i = 0; i < count; i++) {
			String name = prefix + String.format(Locale.US, " %02d", i + 1);
			alarmInNames[i] = name;
		}
	}

	private void buildAlarmBoxNames(int count) {
		String prefix = getString(R.string.remote_type_alarmbox_alarm_in);
		alarmBoxNames = new String[count];

		for (int i = 0; i < count; i++) {
			String name = prefix + String.format(Locale.US, " %02d", i + 1);
			alarmBoxNames[i] = name;
		}
	}

	/**
	 * Labels use each channel value as given rather than i + 1; loadData passes one-based values,
	 * so 2 outputs give 01 and 02. An empty array leaves alarmOutNames as it was.
	 */
	private void buildAlarmOutNames(int[] alarmOutChannels) {
		int channelSize = alarmOutChannels.length;
		if (channelSize > 0) {
			String prefix = getString(R.string.fun_alarm_out);
			alarmOutNames = new String[channelSize];
			for (int i = 0; i < channelSize; i++) {
				String name = prefix
						+ String.format(Locale.US, " %02d", alarmOutChannels[i]);
				alarmOutNames[i] = name;
			}
		}
	}

	/**
	 * Packs the 7 by 6 time sections day by day into strings of the form "mask HH:MM:SS-HH:MM:SS",
	 * for example "1 08:00:00-18:00:00"; parseTimeSection reads the same format back.
	 */
	private void openDetectTime() {
		ArrayList<String> timeSelection = new ArrayList<>();
		CFG_TIME_SECTION[][] time = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				String dateTime = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
						time[i][j].dwRecordMask, time[i][j].nBeginHour,
						time[i][j].nBeginMin, time[i][j].nBeginSec, time[i][j].nEndHour,
						time[i][j].nEndMin, time[i][j].nEndSec);
				timeSelection.add(dateTime);
			}
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("time", timeSelection);
		bundle.putString("device_manager_3page_flag_key", "device_manager_teleconfig_detectshow_fragment_flag");
		FragmentFlagEvent flagEvent = new FragmentFlagEvent("device_manager_3page_action", bundle);
		flagEvent.post();
	}

	/**
	 * The flag returns as "action_flag" in the delay_setting_action event, and onMessageEvent uses
	 * it to pick the field to write; min and max bound the value on the delay page.
	 */
	private void openDelaySetting(int flag, int delay, int min, int max, String title) {
		Bundle bundle = new Bundle();
		bundle.putInt("delay", delay);
		bundle.putInt("min", min);
		bundle.putInt("max", max);
		bundle.putString("configTitle", title);
		bundle.putInt("action_flag", flag);
		bundle.putString("device_manager_3page_flag_key", "device_manager_teleconfig_delaysetting_fragment_flag");
		FragmentFlagEvent flagEvent = new FragmentFlagEvent("device_manager_3page_action", bundle);
		flagEvent.post();
	}

	/**
	 * Sends the names, the preselected channels and the flag to the chooser page; the flag comes
	 * back as action_flag_type. The box and alarm-input choices add type 100 and preselect a
	 * single index. An unknown flag sends null arrays.
	 */
	private void openChannelChoose(int flag) {
		Bundle bundle = new Bundle();
		String[] channels = null;
		int[] usefulChannel = null;

		CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuEventHandler;
		switch (flag) {
		case RECORD_CHANNEL:
			usefulChannel = ChannelBitmaskUtil.toChannels(stuEventHandler.dwRecordMask);
			channels = channelNames;
			break;
		case ALARM_OUT_CHANNEL:
			bundle.putSerializable("showlist", alarmOutList);
			usefulChannel = ChannelBitmaskUtil.toChannels(stuEventHandler.dwExAlarmOutMask);
			channels = alarmOutNames;
			break;
		case SNAP_CHANNEL:
			usefulChannel = ChannelBitmaskUtil.toChannels(stuEventHandler.dwSnapshot);
			channels = channelNames;
			break;
		case ALARM_BOX_CHANNEL:
			bundle.putInt("type", 100);
			bundle.putSerializable("showlist", alarmInList);
			usefulChannel = new int[]{selectedChannel};
			channels = alarmBoxNames;
			break;
		case ALARM_BOX_IN:
			bundle.putInt("type", 100);
			usefulChannel = new int[]{selectedAlarmIn};
			channels = alarmInNames;
			break;
		default:
			break;
		}

		bundle.putStringArray("channelNames", channels);
		bundle.putIntArray("usefulChannel", usefulChannel);
		bundle.putInt("action_flag_type", flag);
		bundle.putString("device_manager_3page_flag_key", "device_manager_teleconfig_channelchoose_fragment_flag");
		FragmentFlagEvent flagEvent = new FragmentFlagEvent("device_manager_3page_action", bundle);
		flagEvent.post();
	}

	/**
	 * Maps list index i * 6 + j to day i and section j; for example, day 2 section 3 reads entry
	 * 15.
	 */
	private void applyTimeSections(ArrayList<String> time) {
		CFG_TIME_SECTION[][] stuTimeSection = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				String timeStr = time.get(i * 6 + j);
				parseTimeSection(timeStr, stuTimeSection[i][j]);
			}
		}
	}

	/**
	 * Splits on the space, then on "-", then on ":". "1 08:30:00-17:45:10" gives mask 1, begin
	 * 8:30:00 and end 17:45:10, and any other layout throws when parsed.
	 */
	private void parseTimeSection(String str, CFG_TIME_SECTION section) {
		String[] values = str.split(" ");
		section.dwRecordMask = Integer.parseInt(values[0]);

		String[] timeStrs = values[1].split("-");
		String[] beginTime = timeStrs[0].split(":");
		String[] endTime = timeStrs[1].split(":");

		section.nBeginHour = Integer.parseInt(beginTime[0]);
		section.nBeginMin = Integer.parseInt(beginTime[1]);
		section.nBeginSec = Integer.parseInt(beginTime[2]);
		section.nEndHour = Integer.parseInt(endTime[0]);
		section.nEndMin = Integer.parseInt(endTime[1]);
		section.nEndSec = Integer.parseInt(endTime[2]);
	}

	/**
	 * With no device it only shows a toast and builds no names. Otherwise it fills the name arrays
	 * and channelNames and then renders the config from the arguments.
	 */
	private void loadData() {
		if(device == null) {
			showToast(R.string.common_msg_connect_timeout, 0);
		} else {
			if (alarmInCount > 1) {
				multiAlarmIn = true;
			} else {
				multiAlarmIn = false;
			}

			handler.sendEmptyMessage(MSG_CALL_UI_HIDE);

			// Output numbers are one-based; alarmOutCount 3 gives {1, 2, 3}.
			int[] alarmOutChannels = new int[alarmOutCount];
			for (int i = 0; i < alarmOutCount; i++) {
				alarmOutChannels[i] = i + 1;
			}

			buildAlarmInNames(alarmInCount);

			buildAlarmBoxNames(alarmInCount);

			buildAlarmOutNames(alarmOutChannels);
			List<String> channels = ChannelDao2.getInstance().getChannelNames(deviceId);
			channelNames = channels.toArray(new String[0]);
			// Passing true renders the struct from the arguments without asking the device.
			loadChannel(selectedChannel, 0, true);
		}
	}

	/**
	 * When get is false, it shows a wait dialog and asks CctvLogic for the channel's config, and
	 * onGetConfig handles the reply. When get is true, it queues a refresh of the current
	 * alarmInfo, and a channel of -1 is shown as 0.
	 */
	private void loadChannel(int channel, int alarm, boolean get) {
		if (!get) {
			showProgressDialog(R.string.common_msg_wait, false);
			CctvLogic.getInstance().getAlarmBoxInConfig(device, channel);
		} else {
			if (!alarmInfo.stuEventHandler.abFlashEn) {
				flashLightEnabled = false;
			}
			Message msg = new Message();
			int channelArg1 = channel;
			if (channel == -1) {
				channelArg1 = 0;
			}
			msg.what = MSG_CALL_UI_UPDATE;
			msg.arg1 = channelArg1;
			msg.arg2 = alarm;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Delays, masks and time sections are already in alarmInfo; only the switch tags are copied
	 * here before the save request. The result arrives in onSaveConfig.
	 */
	private void saveConfig() {
		showProgressDialog(R.string.common_msg_wait, false);
		CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuEventHandler;
		alarmInfo.bEnable = alarmStartupImage.getTag().equals("on");
		stuEventHandler.bFlashEnable = flashlightImage.getTag().equals("on");
		stuEventHandler.bRecordEnable = recordImage.getTag().equals("on");
		stuEventHandler.bAlarmOutEn = alarmOutImage.getTag().equals("on");
		stuEventHandler.bSnapshotEn = snapImage.getTag().equals("on");
		CctvLogic.getInstance().setAlarmBoxInConfig(device, selectedChannel, alarmInfo);
	}

	/**
	 * Posted to the UI thread and skipped when the fragment is not visible. Exceptions from
	 * building or showing the dialog are caught and printed. With finish set, confirming leaves
	 * the page.
	 */
	private void showMessageDialog(final int msg, final boolean finish) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isVisible()) {
					return;
				}
				try {
					new CommonAlertDialog.Builder(getActivity()).setMessage(msg).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ButtonClickListener() {
								@Override
								public void onClick(CommonAlertDialog alertDialog, int which) {
									if (finish) {
										goBack();
									}
								}
							}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * May run twice, from goBack and then from onDestroy; the receiver part is guarded by the null
	 * check.
	 */
	private void releaseResources() {
		dbHelper.close();
		unregisterDisconnectReceiver();
	}

	/**
	 * Releases resources before popping this fragment off the back stack.
	 */
	private void goBack() {
		releaseResources();
		getFragmentManager().popBackStack();
	}

	private void unregisterDisconnectReceiver() {
		if (disconnectReceiver != null) {
			getActivity().unregisterReceiver(disconnectReceiver);
			disconnectReceiver = null;
		}
	}

	/**
	 * On success it replaces alarmInfo, maps channel -1 to 0 and re-renders with the current alarm
	 * input through handler; on failure it keeps the old struct and shows a toast.
	 */
	@Override
	public void onGetConfig(int error, LoginHandle handle,
			CFG_LOCAL_EXT_ALARME_INFO alarmInfo) {
		dismissProgressDialog();
		if (error == 0) {
			this.alarmInfo = alarmInfo;

			if (!this.alarmInfo.stuEventHandler.abFlashEn) {
				flashLightEnabled = false;
			}
			Message msg = new Message();
			if (selectedChannel == -1) {
				selectedChannel = 0;
			}
			msg.what = MSG_CALL_UI_UPDATE;
			msg.arg1 = selectedChannel;
			msg.arg2 = selectedAlarmIn;
			handler.sendMessage(msg);
		} else {
			showToast(R.string.common_msg_get_cfg_failed, 0);
		}
	}

	/**
	 * Dismisses the wait dialog that saveConfig opened, then reports the result as a toast.
	 */
	@Override
	public void onSaveConfig(int error) {

		dismissProgressDialog();
		if (error == 0) {
			showToast(R.string.common_msg_save_cfg_success, 20000);
		} else {
			showToast(R.string.common_msg_save_cfg_failed, 0);
		}

	}
}
