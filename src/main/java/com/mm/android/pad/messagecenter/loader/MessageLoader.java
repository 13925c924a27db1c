/*
 * Gathers alarm messages from up to three stores on a background task: CCTV push strings, door
 * messages and records from local alarm devices. It merges them into one list sorted by descending
 * time text. load clears both lists, fills them according to type, sorts, then sends what 1 with
 * obj 1 to the handler, and callers read getMessageList and getAlarmMessages after that signal.
 * Both lists belong to one lazily created instance, so a messageList obtained earlier changes with
 * the next load.
 */
package com.mm.android.pad.messagecenter.loader;

import android.content.Context;
import android.os.Handler;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.provider.AccountConfig;
import com.mm.android.direct.alarm.eventmanager.MessageBean;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.logic.utility.ChannelBitmaskUtil;
import com.mm.android.direct.door.eventmassage.DoorMessageBean;
import com.mm.android.direct.door.eventmassage.DoorMessageManager;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.BusinessRunnable;
import com.mm.android.mobilecommon.task.BusinessTaskExecutor;
import com.mm.android.pad.messagecenter.CCTVMessageBean;
import com.mm.db.AlarmPart;
import com.mm.db.AlarmPartDao;
import com.mm.db.ChannelDao2;
import com.mm.db.ChannelInfo;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Messages;
import com.mm.db.MessageDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageLoader {

	private static MessageLoader instance;

	BusinessTaskExecutor task;
	private List<Object> messageList;
	private List<MessageBean> alarmMessages;

	/**
	 * Creates the shared instance on the first call only.
	 */
	public static MessageLoader getInstance() {
		if (instance == null) {
			instance = new MessageLoader();
		}

		return instance;
	}

	public List<Object> getMessageList() {
		return messageList;
	}

	public List getAlarmMessages() {
		return alarmMessages;
	}

	/**
	 * type 0 loads all three sources, 1 only the CCTV pushes for deviceId, 2 only door messages,
	 * and any other value only local alarms.
	 */
	public void load(final Context context, final int type, final String deviceId, final Handler handler) {
		BusinessRunnable callback = new BusinessRunnable(handler) {
			@Override
			public void doBusiness() throws BusinessException {
				if (messageList == null) {
					messageList = new ArrayList<>();
				} else {
					messageList.clear();
				}
				if (alarmMessages == null) {
					alarmMessages = new ArrayList<>();
				} else {
					alarmMessages.clear();
				}
				if (type == 0) {
					parseCctvMessages(context, PushMessageManager.getInstance(context).getPushMessages(deviceId));
					loadDoorMessages(context);
					loadLocalAlarms();
				} else if (type == 1) {
					parseCctvMessages(context, PushMessageManager.getInstance(context).getPushMessages(deviceId));
				} else if (type == 2) {
					loadDoorMessages(context);
				} else {
					loadLocalAlarms();
				}

				// Sorting runs after every source is added, so the time order spans all sources;
				// for equal times the alarmKey order from sortCctvMessages is kept, because
				// Collections.sort is stable.
				sortMessagesByTime();
				handler.obtainMessage(1, 1).sendToTarget();
			}
		};
		task = new BusinessTaskExecutor();
		task.execute(callback);
	}

	private void loadLocalAlarms() {
		// When no device of type 2 exists, nothing is added and alarmMessages stays the list
		// cleared in load.
		List<Device> devices = DeviceManager.getInstance().getDevicesByType(2);
		if (devices.size() > 0) {
			// Replaces the list cleared in load, so getAlarmMessages returns a new object after
			// this load.
			alarmMessages = new ArrayList<>();
			for (Device device : devices) {
				List<Messages> messages = MessageDao.getInstance().getMessagesByIp(device.getIp());
				for (int i = 0; i < messages.size(); i++) {
					Messages message = messages.get(i);
					AlarmPart part = AlarmPartDao.getInstance().getAlarmPart(message.getDeviceSN(), message.getChannelNum());
					MessageBean messageBean = new MessageBean();
					messageBean.setmMessage(message);
					// Uses an empty channel name when no AlarmPart matches the SN and channel number.
					messageBean.setmChannelName(part != null ? part.getName() : "");
					alarmMessages.add(messageBean);
				}
			}
			messageList.addAll(alarmMessages);
		}
	}

	private void loadDoorMessages(Context context) {
		List<DoorMessageBean> doorMessageList = DoorMessageManager.getInstance().getDoorMessages(context);
		messageList.addAll(doorMessageList);
	}

	private void parseCctvMessages(Context context, ArrayList<String> cctvMessages) {
		List<CCTVMessageBean> cctvMessagesList = new ArrayList();

		// 转换为对象
		for (int i = 0; i < cctvMessages.size(); i++) {
			String message = cctvMessages.get(i);
			// Positions read below: 0 device name, 1 device id, 2 zero-based channel, 3 alarm
			// type, 4 time, 5 stored as alarmId, 6 push type, 7 used as alarmKey; later fields
			// depend on the alarm type. A non-numeric field 1 or 2, or a record with fewer than
			// six fields, throws outside the try below.
			String[] infos = message.split("::");
			String alarmType = infos[3];
			String deviceName = infos[0];
			String chnName = "";

			// 获取通道名称
			if (Integer.parseInt(infos[1]) > 1000000) {
				ChannelDao mChannelDao = ChannelDao.getInstance(context, AccountConfig.getAccountProvider().getUsername(3));
				DeviceDao deviceDao = DeviceDao.getInstance(context, AccountConfig.getAccountProvider().getUsername(3));
				DeviceEntity deviceEntity = deviceDao.getDeviceById(Integer.parseInt(infos[1]) - 1000000);
				if (deviceEntity != null) {
					ChannelEntity mChannelEntity = mChannelDao.getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(infos[2]));
					if (mChannelEntity != null) {
						chnName = mChannelEntity.getName();
					}
				}
			} else {
				ChannelInfo channelInfo = ChannelDao2.getInstance().getChannel(Integer.parseInt(infos[1]), Integer.parseInt(infos[2]));
				if (channelInfo != null) {
					chnName = channelInfo.getName();
				}
			}

			// One-based for display: field "0" becomes "1".
			String chnNum = String.valueOf(Integer.parseInt(infos[2]) + 1);
			String alarmMessage = "";

			// 确定报警信息
			if (context != null) {
				if (alarmType.equals("FaceComparision")) {
					// Field 17 equal to "1" gives the stranger text; any other value, or a shorter
					// record, gives the check text with field 8 and the name in field 13, where
					// the literal "null" becomes the no-name text.
					if (infos.length > 17 && "1".equals(infos[17])) {
						alarmMessage = context.getString(R.string.push_stranger);
					} else if (infos.length > 17 && "0".equals(infos[17])) {
						alarmMessage = context.getString(R.string.push_check) + " " + infos[8] + "-" + (infos[13].equals("null") ? context.getString(R.string.common_no_name) : infos[13]);
					} else {
						alarmMessage = context.getString(R.string.push_check) + " " + infos[8] + "-" + (infos[13].equals("null") ? context.getString(R.string.common_no_name) : infos[13]);
					}

				} else if (alarmType.equals("FaceComparision&FaceDetection")) {
					alarmMessage = context.getString(R.string.push_face);
				} else if (alarmType.equals("AlarmLocal") && infos.length > 10) {
					alarmMessage = context.getString(R.string.push_type_part_switch);
				} else {
					alarmMessage = ChannelBitmaskUtil.getAlarmTypeName(context, alarmType);
				}
			}

			// 设置报警时间
			String alarmTime = infos[4];
			String alarmPushType = "0", alarmId = "0", alarmRead = "0";
			// If a field is missing, the index error is caught: values already assigned stay set
			// and the rest keep "0". Call types read their read flag from field 10, face types
			// from 15 and all others from 8.
			try {
				alarmId = infos[7];
				if (alarmType.equals("NoAnswerCall") || alarmType.equals("CallNoAnswered")) {
					alarmPushType = String.valueOf(3);
					alarmRead = infos[10];
				}
				// 人脸特殊处理
				else if (alarmType.contains("FaceComparision")) {
					alarmPushType = infos[6];
					alarmRead = infos[15];
				} else {
					alarmPushType = infos[6];
					alarmRead = infos[8];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			CCTVMessageBean messageBean = new CCTVMessageBean();
			messageBean.alarmKey = alarmId;
			messageBean.alarmType = alarmMessage;
			messageBean.alarmKeyType = alarmType;
			// 设置存储报警对应的设备
			if (infos[3].equals("StorageNotExist") || infos[3].equals("StorageLowSpace") || infos[3].equals("StorageFailure")) {
				messageBean.alarmDevice = deviceName;
			}
			else if ("BatteryLowPower".equals(infos[3])) {
				messageBean.alarmDevice = deviceName;
			}
			// 设置防区连接信息
			else if (infos[3].equals("AlarmBoxAlarm") && infos.length > 10) {
				String mPartInfo = infos[10];
				String mPartNum = mPartInfo.split("&&")[0];
				String mPartNo = mPartInfo.split("&&")[1];
				messageBean.alarmDevice = deviceName + " - " + context.getString(R.string.remote_chn_num) + mPartNum + "_" + mPartNo;
			} else if (infos[3].equalsIgnoreCase("AlarmLocal")) {
				// With more than ten fields the channel name is used, falling back to the channel
				// text plus number; shorter records show the local-alarm text plus number.
				if (infos.length > 10) {
					if (chnName.equals("")) {
						chnName = context.getString(R.string.remote_chn_num) + " " + chnNum;
					}
					messageBean.alarmDevice = deviceName + " - " + chnName;
				} else {
					messageBean.alarmDevice = deviceName + " - " + context.getString(R.string.remote_type_alarm_local) + " " + chnNum;
				}
			} else if (infos[3].equals("AlarmNet")) {
				messageBean.alarmDevice = deviceName + " - " + context.getString(R.string.remote_alarm_in) + " " + chnNum;
			} else if (infos[3].equals("Low battery") || infos[3].equals("Battery sufficiently charged")) {
				messageBean.alarmDevice = deviceName;
			} else {
				if (chnName.equals("")) {
					chnName = context.getString(R.string.remote_chn_num) + " " + chnNum;
				}
				messageBean.alarmDevice = deviceName + " - " + chnName;
			}
			messageBean.channelNum = chnNum;
			messageBean.deviceId = infos[1];
			messageBean.alarmTime = alarmTime;
			messageBean.alarmMsg = message;
			messageBean.alarmPushType = alarmPushType;
			messageBean.alarmId = infos[5];
			messageBean.alarmRead = alarmRead;
			// Only a record of exactly ten fields has the cloud flag, in field 9; all others get
			// "false".
			messageBean.cloud = infos.length == 10 ? infos[9] : "false";

			if (alarmType.equals("CrossLineDetection") && infos.length > 10) {
				messageBean.objectType = infos[10];
				messageBean.smallImage = infos[11];
				messageBean.bigImage = infos[12];
			}

			if (alarmType.equals("CrossRegionDetection") && infos.length > 10) {
				messageBean.objectType = infos[10];
				messageBean.smallImage = infos[11];
				messageBean.bigImage = infos[12];
			}

			if (alarmType.equals("CoaxialAlarmLocal")) {
				messageBean.mPart = infos[10];
			}

			if (alarmType.equals("AlarmLocal") && infos.length > 10) {
				messageBean.mPart = infos[10];
			}

			if (alarmType.equals("CoaxialHighTemperatureAlarm") || alarmType.equals("CoaxialLowTemperatureAlarm") || alarmType.equals("CoaxialHighHumidityAlarm") || alarmType.equals("CoaxialLowHumidityAlarm")) {
				messageBean.value = infos[10];
			}

			if (alarmType.equals("VideoMotion") && infos.length > 10) {
				messageBean.vmTYpe = infos[10];
			}

			// A message is dropped when its device is no longer found, using the same 1000000
			// split as the channel lookup.
			int deviceId = Integer.valueOf(infos[1]);
			boolean isDeviceExist = true;
			if (deviceId > 1000000) {
				DeviceDao deviceDao = DeviceDao.getInstance(context, AccountConfig.getAccountProvider().getUsername(3));
				DeviceEntity cloudDevice = deviceDao.getDeviceById(deviceId - 1000000);
				if (cloudDevice == null) {
					isDeviceExist = false;
				}
			} else {
				Device localDevice = DeviceManager.getInstance().getDeviceById(deviceId);
				if (localDevice == null) {
					isDeviceExist = false;
				}
			}

			if (isDeviceExist) {
				cctvMessagesList.add(messageBean);
			}
		}

		sortCctvMessages(cctvMessagesList);
		messageList.addAll(cctvMessagesList);
	}

	/**
	 * Bubble sort into descending numeric alarmKey; e.g. keys 3, 7, 5 become 7, 5, 3. A key that
	 * is not an integer throws NumberFormatException.
	 */
	private void sortCctvMessages(List<CCTVMessageBean> messages) {
		for (int i = 0; i < messages.size(); i++) {
			for (int j = 0; j < messages.size() - i - 1; j++) {
				if (Integer.parseInt(messages.get(j).alarmKey) < Integer.parseInt(messages.get(j + 1).alarmKey)) {
					CCTVMessageBean t = messages.get(j);
					messages.set(j, messages.get(j + 1));
					messages.set(j + 1, t);
				}
			}
		}
	}

	private void sortMessagesByTime() {
		if (messageList == null || messageList.size() == 0) {
			return;
		}

		Collections.sort(messageList, new MessageComparator());
	}

	/**
	 * Reads the time text of each of the three message types, and any other object gets "".
	 * Returns timeB compared to timeA, which gives descending text order, so "" entries sort last;
	 * times are compared as strings, not parsed.
	 */
	private class MessageComparator implements Comparator {

		@Override
		public int compare(Object a, Object b) {
			String timeA = "";
			String timeB = "";

			if (a instanceof MessageBean) {
				timeA = ((MessageBean) a).getmMessage().getAlarmTime();
			} else if (a instanceof DoorMessageBean) {
				timeA = ((DoorMessageBean) a).mDateTime;
			} else if (a instanceof CCTVMessageBean) {
				timeA = ((CCTVMessageBean) a).alarmTime.toString();
			}

			if (b instanceof MessageBean) {
				timeB = ((MessageBean) b).getmMessage().getAlarmTime();
			} else if (b instanceof DoorMessageBean) {
				timeB = ((DoorMessageBean) b).mDateTime;
			} else if (b instanceof CCTVMessageBean) {
				timeB = ((CCTVMessageBean) b).alarmTime.toString();
			}

			return timeB.compareTo(timeA);
		}

	}
}
