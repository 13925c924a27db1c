package com.company.NetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for a device on the LAN (no device is here): what the device SDK stand-in (INetSDK)
 * answers from. A run or a test registers one with INetSDK.addDevice; logins, searches, config
 * reads and writes, state queries and control calls then work on this state. Configs and states are
 * kept by name (a config per channel as "name#channel"); an area of the app puts what its calls
 * read into them.
 */
public class NetDevice {
    public String ip;
    public int port = 37777;
    public String user = "admin";
    public String password = "admin";
    public String serial = "";
    public String name = "";
    /** 0 recorder or camera, 1 door station, 2 alarm box, as the app's device types. */
    public int kind;
    /** The model class, e.g. "XVR". */
    public String type = "";
    public int channels;
    public int alarmInputs;
    public int alarmOutputs;
    public boolean initialised = true;
    /** Wrong passwords allowed before the device locks the user out. */
    public int loginAttempts = 5;
    public final List<SDK_HARDDISK_STATE.Disk> disks = new ArrayList<SDK_HARDDISK_STATE.Disk>();
    public final Map<String, Object> configs = new HashMap<String, Object>();
    public final Map<String, Object> states = new HashMap<String, Object>();

    /** Wrong passwords given since the last good login. */
    public int failedLogins;
    /** What the device streams now, "channel:stream" a real play. */
    public final List<String> playing = new ArrayList<String>();
    /** Whether someone talks to the device. */
    public boolean talking;
    /** The pictures the device recorded (INetSDK.FindPictures). */
    public final List<Picture> pictures = new ArrayList<Picture>();

    /** A picture the device recorded on a channel at a time (data: an image file's bytes). */
    public static class Picture implements java.io.Serializable {
        public int channel;
        public NET_TIME time;
        public byte[] data;

        public Picture(int channel, NET_TIME time, byte[] data) {
            this.channel = channel;
            this.time = time;
            this.data = data;
        }
    }

    public NetDevice(String ip, String user, String password, String serial, int kind, int channels) {
        this.ip = ip;
        this.user = user;
        this.password = password;
        this.serial = serial;
        this.kind = kind;
        this.channels = channels;
        String[] titles = new String[channels];
        for (int i = 0; i < channels; i++) {
            titles[i] = String.format("Channel %02d", i + 1);
        }
        config("ChannelTitle", -1, titles);
    }

    /** Puts a config the device holds (and so supports); channel -1 is the device-wide one. */
    public NetDevice config(String name, int channel, Object value) {
        configs.put(key(name, channel), value);
        return this;
    }

    static String key(String name, int channel) {
        return channel < 0 ? name : name + "#" + channel;
    }
}
