package com.cloud.db.entity;

import com.mm.db.Device;

import java.io.Serializable;

/**
 * A device bound to the cloud account, as the cloud's device list gives it.
 */
public class DeviceEntity implements Serializable {
    /** Cloud devices are kept apart from local ones by this offset on their ids. */
    public static final int CLOUD_ID_OFFSET = 1000000;

    private int id;
    private String sn;
    private String deviceName;
    private int type;
    private int channelCount;
    private int deviceType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    /** The device as the app's pages list it: id raised by CLOUD_ID_OFFSET, serial in the ip field. */
    public Device toDevice() {
        Device device = new Device();
        device.setId(id + CLOUD_ID_OFFSET);
        device.setDeviceName(deviceName);
        device.setIp(sn);
        device.setType(type);
        device.setCloudDevice(this);
        device.setUserName(userName);
        device.setPassWord(passWord);
        return device;
    }

    /** The cloud's device type: 5 a door station, 6 a door accessory without video. */
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    private int isShared;
    private int devPlatform;

    /** 1 when another account shared the device with this one. */
    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    /** The cloud platform the device is on; 0 has no upgrade or time zone service. */
    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    // The device's login as the cloud keeps it: the password encrypted with the account's device key.
    private String userName;
    private String passWord;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    private String cloudFreePwd;

    /** The key the cloud encrypts this device's recordings with, as set from this tablet. */
    public String getCloudFreePwd() {
        return cloudFreePwd;
    }

    public void setCloudFreePwd(String cloudFreePwd) {
        this.cloudFreePwd = cloudFreePwd;
    }

    private String ability;
    private String alarmSunscription;

    /** The device's abilities as the cloud lists them, e.g. "HeaderDetect,VideoMotionSMD". */
    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    /** "1" while this account gets the device's alarm pushes, else "0" (or none yet). */
    public String getAlarmSunscription() {
        return alarmSunscription;
    }

    public void setAlarmSunscription(String alarmSunscription) {
        this.alarmSunscription = alarmSunscription;
    }
}
