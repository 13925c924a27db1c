/*
 * Maps devices to and from rows of the "devices" table. Every read goes through the private query,
 * which picks DoorDevice for type 1, AlarmBoxDevice for type 2 and Device otherwise, then fills
 * the common fields. Every write builds its row with values(), which adds the columns that only
 * those subclasses carry. Lookups return the first match in id order or null, and all calls need
 * DBHelper.init to have run.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices added on this tablet, in the local database's "devices" table.
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public int getDeviceCount() {
        // Counts every row of every type; the long result is cast to int.
        return (int) DatabaseUtils.queryNumEntries(DBHelper.getInstance().getReadableDatabase(), "devices");
    }

    public List<Device> getDevicesByType(int type) {
        return query("type = ?", String.valueOf(type));
    }

    public Device getDeviceById(int id) {
        List<Device> devices = query("id = ?", String.valueOf(id));
        return devices.isEmpty() ? null : devices.get(0);
    }

    public void addDevice(Device device) {
        DBHelper.getInstance().getWritableDatabase().insert("devices", null, values(device));
    }

    /** The row of the "devices" table that holds the device. */
    private static ContentValues values(Device device) {
        ContentValues values = new ContentValues();
        values.put("uid", device.getUid());
        values.put("name", device.getDeviceName());
        values.put("ip", device.getIp());
        values.put("port", device.getPort());
        values.put("username", device.getUserName());
        values.put("password", device.getPassWord());
        values.put("type", device.getType());
        values.put("device_type", device.getDeviceType());
        values.put("from_cloud_local", device.getFromCloudLocal());
        // The alarm and subscribe columns are written only for their subclass, so updating a plain
        // Device leaves them as they were, and inserting one leaves them at their default 0.
        if (device instanceof AlarmBoxDevice) {
            values.put("alarm", ((AlarmBoxDevice) device).isAlarm() ? 1 : 0);
        }
        if (device instanceof DoorDevice) {
            values.put("subscribe", ((DoorDevice) device).getSubscribe());
        }
        return values;
    }

    /** The device that holds the channel with the given row id of the "channels" table. */
    public Device getDeviceByChannelId(int channelId) {
        // If no channel has this id the subquery yields NULL, id = NULL matches no row, and the
        // result is null.
        List<Device> devices = query("id = (SELECT device_id FROM channels WHERE id = ?)", String.valueOf(channelId));
        return devices.isEmpty() ? null : devices.get(0);
    }

    /** The devices of the type whose name holds the text. */
    public List<Device> getDeviceListByName(String name, int type) {
        // The text goes into the LIKE pattern as it is, so % and _ in it act as wildcards;
        // SQLite's LIKE ignores ASCII case by default, so "cam" matches "Front Cam".
        return query("type = ? AND name LIKE ?", String.valueOf(type), "%" + name + "%");
    }

    private List<Device> query(String selection, String... args) {
        List<Device> devices = new ArrayList<Device>();
        // A null column list returns every column; columns are then found by name, so the order
        // that ALTER TABLE gave them does not matter.
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("devices", null, selection, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                int type = c.getInt(c.getColumnIndexOrThrow("type"));
                Device device;
                // The subclass is chosen before the common fields are set, because the
                // subclass-only columns are read into setters that plain Device lacks.
                if (type == 1) {
                    DoorDevice door = new DoorDevice();
                    door.setSubscribe(c.getInt(c.getColumnIndexOrThrow("subscribe")));
                    device = door;
                } else if (type == 2) {
                    AlarmBoxDevice box = new AlarmBoxDevice();
                    // Any stored value other than 1 reads as false.
                    box.setAlarm(c.getInt(c.getColumnIndexOrThrow("alarm")) == 1);
                    device = box;
                } else {
                    device = new Device();
                }
                device.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                device.setUid(c.getString(c.getColumnIndexOrThrow("uid")));
                device.setDeviceName(c.getString(c.getColumnIndexOrThrow("name")));
                device.setIp(c.getString(c.getColumnIndexOrThrow("ip")));
                device.setPort(c.getString(c.getColumnIndexOrThrow("port")));
                device.setUserName(c.getString(c.getColumnIndexOrThrow("username")));
                device.setPassWord(c.getString(c.getColumnIndexOrThrow("password")));
                device.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                device.setDeviceType(c.getInt(c.getColumnIndexOrThrow("device_type")));
                device.setFromCloudLocal(c.getInt(c.getColumnIndexOrThrow("from_cloud_local")));
                devices.add(device);
            }
        } finally {
            c.close();
        }
        return devices;
    }

    public void deleteDevice(int id) {
        DBHelper.getInstance().getWritableDatabase().delete("devices", "id = ?", new String[]{String.valueOf(id)});
    }

    public void updateDevice(Device device) {
        // The row is matched by the object's id, so an object whose id was never set from a read
        // matches no row and nothing changes.
        DBHelper.getInstance().getWritableDatabase().update("devices", values(device), "id = ?", new String[]{String.valueOf(device.getId())});
    }

    /** Whether the device's user lacks the right to configure it: only its admin user has it. */
    public boolean isNoPermission(Device device) {
        // Exact, case-sensitive comparison; a null user name also counts as having no permission.
        return !"admin".equals(device.getUserName());
    }

    /** Whether a device of the type has this name. */
    public boolean isDeviceNameExist(String name, int type) {
        return !query("type = ? AND name = ?", String.valueOf(type), name).isEmpty();
    }

    /** Whether a device of the type is stored with this address (or serial) and port. */
    public boolean isDeviceExist(String ip, String port, int type) {
        return !query("type = ? AND ip = ? AND port = ?", String.valueOf(type), ip, port).isEmpty();
    }

    /** The first device stored with this address (or serial), or null. */
    public Device getDeviceByIp(String ip) {
        // Several devices can share an address; query orders by id, so the earliest stored one is
        // returned.
        List<Device> devices = query("ip = ?", ip);
        return devices.isEmpty() ? null : devices.get(0);
    }
}
