package com.cloud.nosaas.oem;

/**
 * The edition's OEM settings: whether a cloud account and cloud storage are offered, door alarms,
 * and the push sender id. CommonUtils.initOemConfig sets them at start.
 */
public class OEMMoudle {
    private static final OEMMoudle INSTANCE = new OEMMoudle();
    private static final String SENDER_ID = "padlite";
    private static final boolean ENABLE_DOOR_ALARM = false;

    private boolean needCloudAccount = true;
    private boolean needCloudStorage = true;
    private String isOSVersion = "false";

    public static OEMMoudle instance() {
        return INSTANCE;
    }

    public boolean isNeedCloudAccount() {
        return needCloudAccount;
    }

    public void setNeedCloudAccount(boolean needCloudAccount) {
        this.needCloudAccount = needCloudAccount;
    }

    public boolean isNeedCloudStorage() {
        return needCloudStorage;
    }

    public void setNeedCloudStorage(boolean needCloudStorage) {
        this.needCloudStorage = needCloudStorage;
    }

    public void setIsOSVersion(String isOSVersion) {
        this.isOSVersion = isOSVersion;
    }

    /** This edition shows door alarms under the general alarm type "10". */
    public boolean isEnableDoorAlarm() {
        return ENABLE_DOOR_ALARM;
    }

    public String getSenderID() {
        return SENDER_ID;
    }

    /** Whether local devices are kept in the cloud account as well: so when the edition has one. */
    public boolean isNeedSynchronize() {
        return needCloudAccount;
    }
}
