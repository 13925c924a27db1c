package com.mm.db;

import java.io.Serializable;

/**
 * A device added on this tablet. Type 0 is a recorder or camera, 1 a door station, 2 an alarm box;
 * for an alarm box the ip field holds its serial number.
 */
public class Device implements Serializable {
    private int id;
    private String uid;
    private String deviceName;
    private String ip;
    private String port;
    private String userName;
    private String passWord;
    private int type;
    private int deviceType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    private int fromCloudLocal;
    private boolean check;
    private com.cloud.db.entity.DeviceEntity cloudDevice;

    /** 1 when the device's record is kept in the cloud account too. */
    public int getFromCloudLocal() {
        return fromCloudLocal;
    }

    public void setFromCloudLocal(int fromCloudLocal) {
        this.fromCloudLocal = fromCloudLocal;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /** The cloud's entry of a cloud device; null for a device added on this tablet. */
    public com.cloud.db.entity.DeviceEntity getCloudDevice() {
        return cloudDevice;
    }

    public void setCloudDevice(com.cloud.db.entity.DeviceEntity cloudDevice) {
        this.cloudDevice = cloudDevice;
    }

    public boolean isFromCloud() {
        return cloudDevice != null;
    }

    /** A door station (VTO): its unanswered calls can be pushed. */
    public boolean isHasVTO() {
        return type == 1;
    }
}
