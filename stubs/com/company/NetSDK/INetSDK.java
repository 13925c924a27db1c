package com.company.NetSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the device SDK (no device and no SDK are here). The devices "on the LAN" are the
 * NetDevice objects that a run or a test registers with addDevice. Login checks the address (IP and
 * port, or the serial for devices reached by serial), user and password and hands out a handle; a
 * failure sets the code that GetLastError reports. Configs are read and written by name per device
 * (a device holds only the configs it supports), states are queried by name, ControlDevice changes
 * the stored state, and the LAN search reports every registered device through the callback.
 * Objects go in and out as copies, as over a wire, so they are Serializable.
 */
public class INetSDK {
    public static final int ERR_NO_DEVICE = 0x80000002;
    public static final int ERR_INVALID_HANDLE = 0x80000004;
    public static final int ERR_NOT_SUPPORTED = 0x80000019;
    public static final int ERR_PASSWORD = 0x80000064;
    public static final int ERR_USER = 0x80000065;
    public static final int ERR_LOCKED = 0x80000068;
    public static final int ERR_NOT_INITIALISED = 0x80000070;
    /** ControlDevice type: switch alarm outputs (param ALARM_CONTROL[]). */
    public static final int CTRL_ALARM_OUT = 1;
    /** ControlDevice type: arm or disarm an alarm box (param CTRL_ARM_DISARM_PARAM_EX). */
    public static final int CTRL_ARM_DISARM_EX = 265;
    /** ControlDevice type: set alarm output trigger modes (param TRIGGER_MODE_CONTROL[], state "AlarmTriggerMode"). */
    public static final int CTRL_TRIGGER_MODE = 2;
    /** ControlDevice type: open door lock (param Integer, the lock; the state "DoorLocks" counts them). */
    public static final int CTRL_ACCESS_OPEN = 3;
    /** ControlDevice type: a camera control of a channel (param int[]{channel, control, value}). */
    public static final int CTRL_CAMERA = 4;

    private static final List<NetDevice> devices = new ArrayList<NetDevice>();
    private static final Map<Long, NetDevice> logins = new HashMap<Long, NetDevice>();
    private static final List<Long> searches = new ArrayList<Long>();
    private static long nextHandle = 1000;
    private static volatile int lastError;

    /** Puts a device on the LAN. */
    public static synchronized NetDevice addDevice(NetDevice device) {
        devices.add(device);
        return device;
    }

    /** Takes every device off the LAN; their logins end. */
    public static synchronized void clearDevices() {
        devices.clear();
        logins.clear();
        searches.clear();
    }

    public static int GetLastError() {
        return lastError;
    }

    /** Returns a login handle, or 0 with GetLastError set; info (may be null) gets the device's answer. */
    public static synchronized long Login(String address, int port, String user, String password, NET_DEVICEINFO info) {
        NetDevice device = null;
        for (NetDevice d : devices) {
            if ((address != null && address.equals(d.ip) && port == d.port)
                    || (address != null && address.equalsIgnoreCase(d.serial))) {
                device = d;
            }
        }
        if (device == null) {
            return fail(ERR_NO_DEVICE);
        }
        if (!device.initialised) {
            return fail(ERR_NOT_INITIALISED);
        }
        if (!device.user.equals(user)) {
            return fail(ERR_USER);
        }
        if (device.failedLogins >= device.loginAttempts) {
            return fail(ERR_LOCKED);
        }
        if (!device.password.equals(password)) {
            device.failedLogins++;
            if (info != null) {
                info.leftLoginTimes = device.loginAttempts - device.failedLogins;
            }
            return fail(device.failedLogins >= device.loginAttempts ? ERR_LOCKED : ERR_PASSWORD);
        }
        device.failedLogins = 0;
        if (info != null) {
            info.serialNumber = device.serial;
            info.kind = device.kind;
            info.type = device.type;
            info.channels = device.channels;
            info.alarmInputs = device.alarmInputs;
            info.alarmOutputs = device.alarmOutputs;
            info.disks = device.disks.size();
        }
        long handle = nextHandle++;
        logins.put(handle, device);
        lastError = 0;
        return handle;
    }

    public static synchronized boolean Logout(long handle) {
        return logins.remove(handle) != null || refuse(ERR_INVALID_HANDLE);
    }

    /** A copy of the named config (channel -1: the device-wide one), or null with GetLastError set. */
    public static synchronized Object GetConfig(long handle, String name, int channel) {
        NetDevice device = device(handle);
        if (device == null) {
            return null;
        }
        Object config = device.configs.get(NetDevice.key(name, channel));
        if (config == null) {
            fail(ERR_NOT_SUPPORTED);
            return null;
        }
        lastError = 0;
        return copy(config);
    }

    /** Writes the named config; a device refuses a config it does not hold. */
    public static synchronized boolean SetConfig(long handle, String name, int channel, Object config) {
        NetDevice device = device(handle);
        if (device == null) {
            return false;
        }
        String key = NetDevice.key(name, channel);
        if (!device.configs.containsKey(key) || config == null) {
            return refuse(ERR_NOT_SUPPORTED);
        }
        device.configs.put(key, copy(config));
        lastError = 0;
        return true;
    }

    /**
     * A copy of the named state: "HDD" (SDK_HARDDISK_STATE of the disks), "AlarmOut" (ALARM_CONTROL[]
     * of the alarm outputs) or any state the device was given; null with GetLastError set.
     */
    public static synchronized Object QueryDevState(long handle, String name) {
        NetDevice device = device(handle);
        if (device == null) {
            return null;
        }
        Object state;
        if ("HDD".equals(name)) {
            SDK_HARDDISK_STATE hdd = new SDK_HARDDISK_STATE();
            hdd.dwDiskNum = device.disks.size();
            hdd.disks = device.disks.toArray(new SDK_HARDDISK_STATE.Disk[0]);
            state = hdd;
        } else if ("AlarmOut".equals(name)) {
            state = alarmOuts(device);
        } else {
            state = device.states.get(name);
        }
        if (state == null) {
            fail(ERR_NOT_SUPPORTED);
            return null;
        }
        lastError = 0;
        return copy(state);
    }

    /**
     * Acts on the device: CTRL_ALARM_OUT switches the given outputs, CTRL_TRIGGER_MODE sets the
     * trigger modes of outputs that have one; any other type is kept as the
     * state "control#type" for the area that reads it.
     */
    public static synchronized boolean ControlDevice(long handle, int type, Object param, int waitTime) {
        NetDevice device = device(handle);
        if (device == null) {
            return false;
        }
        if (type == CTRL_ALARM_OUT) {
            ALARM_CONTROL[] outs = alarmOuts(device);
            for (ALARM_CONTROL control : (ALARM_CONTROL[]) param) {
                if (control.index < 0 || control.index >= outs.length) {
                    return refuse(ERR_NOT_SUPPORTED);
                }
                outs[control.index].state = control.state;
            }
            device.states.put("AlarmOut", outs);
        } else if (type == CTRL_ARM_DISARM_EX) {
            return armDisarm(device, ((CTRL_ARM_DISARM_PARAM_EX) param).stuIn);
        } else if (type == CTRL_TRIGGER_MODE) {
            TRIGGER_MODE_CONTROL[] modes = (TRIGGER_MODE_CONTROL[]) device.states.get("AlarmTriggerMode");
            for (TRIGGER_MODE_CONTROL control : (TRIGGER_MODE_CONTROL[]) param) {
                if (modes == null || control.index < 0 || control.index >= modes.length) {
                    return refuse(ERR_NOT_SUPPORTED);
                }
                modes[control.index].mode = control.mode;
            }
        } else if (type == CTRL_ACCESS_OPEN) {
            Integer locks = (Integer) device.states.get("DoorLocks");
            int lock = (Integer) param;
            if (locks == null || lock < 0 || lock >= locks) {
                return refuse(ERR_NOT_SUPPORTED);
            }
            int[] opened = (int[]) device.states.get("DoorOpened");
            opened = opened == null ? new int[locks] : opened;
            opened[lock]++;
            device.states.put("DoorOpened", opened);
        } else {
            device.states.put("control#" + type, copy(param));
        }
        lastError = 0;
        return true;
    }

    /** Starts a LAN search: each registered device answers through the callback. */
    public static synchronized long StartSearchDevices(CB_fSearchDevicesCB callback) {
        long handle = nextHandle++;
        searches.add(handle);
        for (NetDevice device : new ArrayList<NetDevice>(devices)) {
            DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
            put(info.szSerialNo, device.serial);
            put(info.szIP, device.ip);
            info.byInitStatus = (byte) (device.initialised ? 0 : 1);
            callback.invoke(info);
        }
        return handle;
    }

    public static synchronized boolean StopSearchDevices(long handle) {
        return searches.remove(Long.valueOf(handle)) || refuse(ERR_INVALID_HANDLE);
    }

    /**
     * Arms or disarms an alarm box when the request names its serial and password: its "CommGlobal"
     * config takes the state and, when armed, the scene (the request's custom 6 is the config's 8).
     */
    private static boolean armDisarm(NetDevice device, CTRL_ARM_DISARM_PARAM_EX_IN in) {
        CFG_COMMGLOBAL_INFO info = (CFG_COMMGLOBAL_INFO) device.configs.get("CommGlobal");
        if (info == null) {
            return refuse(ERR_NOT_SUPPORTED);
        }
        if (!device.serial.equalsIgnoreCase(in.szDevID) || !device.password.equals(in.szDevPwd)) {
            return refuse(ERR_PASSWORD);
        }
        info.bEnable = in.emState == 1;
        if (info.bEnable) {
            info.emCurrentScene = in.emSceneMode == 6 ? 8 : in.emSceneMode;
        }
        lastError = 0;
        return true;
    }

    private static final Map<Long, NetDevice> plays = new HashMap<Long, NetDevice>();
    private static final Map<Long, String> playing = new HashMap<Long, String>();

    /**
     * Starts the real play of a channel (stream 0 main, 1 extra): a play handle, or 0 with
     * GetLastError set. The device lists what it streams in NetDevice.playing ("channel:stream").
     */
    public static synchronized long StartRealPlay(long handle, int channel, int stream) {
        NetDevice device = device(handle);
        if (device == null) {
            return 0;
        }
        if (channel < 0 || channel >= device.channels) {
            return fail(ERR_NOT_SUPPORTED);
        }
        long play = nextHandle++;
        plays.put(play, device);
        playing.put(play, channel + ":" + stream);
        device.playing.add(channel + ":" + stream);
        lastError = 0;
        return play;
    }

    public static synchronized boolean StopRealPlay(long play) {
        NetDevice device = plays.remove(play);
        if (device == null) {
            return refuse(ERR_INVALID_HANDLE);
        }
        device.playing.remove(playing.remove(play));
        return true;
    }

    /** Starts talking to the device (NetDevice.talking): a talk handle, or 0 with GetLastError set. */
    public static synchronized long StartTalk(long handle) {
        NetDevice device = device(handle);
        if (device == null) {
            return 0;
        }
        device.talking = true;
        long talk = nextHandle++;
        plays.put(talk, device);
        return talk;
    }

    public static synchronized boolean StopTalk(long talk) {
        NetDevice device = plays.remove(talk);
        if (device == null) {
            return refuse(ERR_INVALID_HANDLE);
        }
        device.talking = false;
        return true;
    }

    /** Copies of the pictures of the channel recorded from start to end, by time; null with GetLastError set. */
    public static synchronized List<NetDevice.Picture> FindPictures(long handle, int channel, NET_TIME start, NET_TIME end) {
        NetDevice device = device(handle);
        if (device == null) {
            return null;
        }
        List<NetDevice.Picture> found = new ArrayList<NetDevice.Picture>();
        for (NetDevice.Picture picture : device.pictures) {
            if (picture.channel == channel && seconds(picture.time) >= seconds(start) && seconds(picture.time) <= seconds(end)) {
                found.add((NetDevice.Picture) copy(picture));
            }
        }
        java.util.Collections.sort(found, new java.util.Comparator<NetDevice.Picture>() {
            @Override
            public int compare(NetDevice.Picture a, NetDevice.Picture b) {
                return Long.compare(seconds(a.time), seconds(b.time));
            }
        });
        lastError = 0;
        return found;
    }

    private static long seconds(NET_TIME t) {
        return ((((t.dwYear * 12 + t.dwMonth) * 31 + t.dwDay) * 24 + t.dwHour) * 60 + t.dwMinute) * 60 + t.dwSecond;
    }

    private static ALARM_CONTROL[] alarmOuts(NetDevice device) {
        ALARM_CONTROL[] outs = (ALARM_CONTROL[]) device.states.get("AlarmOut");
        if (outs == null) {
            outs = new ALARM_CONTROL[device.alarmOutputs];
            for (int i = 0; i < outs.length; i++) {
                outs[i] = new ALARM_CONTROL();
                outs[i].index = i;
            }
        }
        return outs;
    }

    private static NetDevice device(long handle) {
        NetDevice device = logins.get(handle);
        if (device == null || !devices.contains(device)) {
            fail(ERR_INVALID_HANDLE);
            return null;
        }
        return device;
    }

    private static long fail(int error) {
        lastError = error;
        return 0;
    }

    private static boolean refuse(int error) {
        lastError = error;
        return false;
    }

    private static Object copy(Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void put(byte[] target, String value) {
        if (value != null) {
            byte[] bytes = value.getBytes();
            System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length - 1));
        }
    }
}
