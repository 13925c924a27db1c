/*
 * The id and status are fixed when the item is built, while the name can change after a rename.
 * The owning device and the list position are filled in later through setters before the item is
 * passed on.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import com.mm.db.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One solar controller of a device as the list shows it; handed to the detail and setting pages
 * with the device it belongs to.
 */
public class SolarSystemItem implements Serializable {
    public enum SOLAR_STATUS { SOLAR_ONLINE, SOLAR_OFFLINE }

    private final String id;
    /**
     * Not final, so a rename from the setting page can update the item in place.
     */
    private String name;
    private final SOLAR_STATUS status;
    private int pos;
    private Device mDevice;
    /**
     * Names are appended in call order and never removed; duplicates are kept.
     */
    private final List<String> itemNames = new ArrayList<String>();

    public SolarSystemItem(String id, String name, SOLAR_STATUS status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SOLAR_STATUS getStatus() {
        return status;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public Device getmDevice() {
        return mDevice;
    }

    public void setmDevice(Device device) {
        mDevice = device;
    }

    /**
     * Only adds; nothing in this class reads the names back.
     */
    public void addItemName(String name) {
        itemNames.add(name);
    }
}
