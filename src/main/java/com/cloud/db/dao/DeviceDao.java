/*
 * Keeps one account's cloud device rows in the shared DBHelper database. replaceDeviceList syncs
 * the table to the list that DeviceListTask parsed, and the query methods read rows back, filtered
 * by username and mapped to DeviceEntity by column position. The columns fall in two sets: those
 * that listedValues fills from the cloud, and cloud_free_pwd and alarm_subscription, which here
 * only updateDevice writes, so a sync keeps them.
 */
package com.cloud.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cloud.db.entity.DeviceEntity;
import com.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud's device list of one account, in the local database's "cloud_devices" table.
 */
public class DeviceDao {
    private final String username;

    private DeviceDao(String username) {
        this.username = username;
    }

    /**
     * A new object on each call; it holds only the username.
     */
    public static DeviceDao getInstance(Context context, String username) {
        return new DeviceDao(username);
    }

    public List<DeviceEntity> getDeviceList() {
        return query("username = ?", username);
    }

    /** Replaces the account's list with the cloud's; a device keeps its id while its serial stays. */
    public void replaceDeviceList(List<DeviceEntity> devices) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        // One transaction: an exception before setTransactionSuccessful makes endTransaction roll
        // back every insert, update and delete below.
        db.beginTransaction();
        try {
            List<String> kept = new ArrayList<String>();
            for (DeviceEntity device : devices) {
                ContentValues values = listedValues(device);
                // Update first and insert only when no row matched, so an existing device keeps
                // its id and the columns that listedValues leaves out.
                if (db.update("cloud_devices", values, "username = ? AND sn = ?", new String[]{username, device.getSN()}) == 0) {
                    values.put("username", username);
                    values.put("sn", device.getSN());
                    db.insert("cloud_devices", null, values);
                }
                // kept.contains is a linear scan, so the deletion pass costs stored rows times
                // listed devices.
                kept.add(device.getSN());
            }
            // Example: with A and B stored and the cloud listing B and C, B is updated, C inserted
            // and A deleted. An empty list deletes every stored device of the account.
            for (DeviceEntity old : getDeviceList()) {
                if (!kept.contains(old.getSN())) {
                    db.delete("cloud_devices", "id = ?", new String[]{String.valueOf(old.getId())});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The account's door stations (kind 1). */
    public List<DeviceEntity> getDoorDeviceList() {
        return query("username = ? AND type = 1", username);
    }

    /** The account's devices of the given cloud device type. */
    public List<DeviceEntity> getAllDeviceListWithNeed(Integer deviceType) {
        // A null deviceType becomes the text "null" in the selection.
        return query("username = ? AND device_type = ?", username, String.valueOf(deviceType));
    }

    public List<DeviceEntity> getDeviceListLikeName(String name) {
        // The name is wrapped in %, so any % or _ it contains also acts as a wildcard. SQLite's
        // LIKE ignores ASCII case, so "cam" matches "Front Cam".
        return query("username = ? AND name LIKE ?", username, "%" + name + "%");
    }

    public List<DeviceEntity> getDoorDeviceListLikeName(String name) {
        return query("username = ? AND type = 1 AND name LIKE ?", username, "%" + name + "%");
    }

    public DeviceEntity getDeviceBySN(String sn) {
        List<DeviceEntity> devices = query("username = ? AND sn = ?", username, sn);
        return devices.isEmpty() ? null : devices.get(0);
    }

    private List<DeviceEntity> query(String selection, String... args) {
        List<DeviceEntity> devices = new ArrayList<DeviceEntity>();
        // The getters below rely on the index order of this array; rows come sorted by id.
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("cloud_devices",
                new String[]{"id", "sn", "name", "type", "channel_num", "device_type", "shared", "platform", "cloud_free_pwd",
                "ability", "alarm_subscription", "dev_username", "dev_password"}, selection, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                DeviceEntity device = new DeviceEntity();
                device.setId(c.getInt(0));
                device.setSN(c.getString(1));
                device.setDeviceName(c.getString(2));
                device.setType(c.getInt(3));
                device.setChannelCount(c.getInt(4));
                device.setDeviceType(c.getInt(5));
                device.setIsShared(c.getInt(6));
                device.setDevPlatform(c.getInt(7));
                device.setCloudFreePwd(c.getString(8));
                device.setAbility(c.getString(9));
                device.setAlarmSunscription(c.getString(10));
                device.setUserName(c.getString(11));
                device.setPassWord(c.getString(12));
                devices.add(device);
            }
        } finally {
            c.close();
        }
        return devices;
    }

    public void deleteById(int id) {
        // Filters by row id alone, without the username.
        DBHelper.getInstance().getWritableDatabase().delete("cloud_devices", "id = ?", new String[]{String.valueOf(id)});
    }

    public DeviceEntity getDeviceById(int id) {
        List<DeviceEntity> devices = query("username = ? AND id = ?", username, String.valueOf(id));
        return devices.isEmpty() ? null : devices.get(0);
    }

    /** The columns that the cloud's device list gives; the others are this tablet's own. */
    private static ContentValues listedValues(DeviceEntity device) {
        // username and sn are left out, so an update never rewrites the row's key columns; the
        // insert path adds them.
        ContentValues values = new ContentValues();
        values.put("name", device.getDeviceName());
        values.put("type", device.getType());
        values.put("channel_num", device.getChannelCount());
        values.put("device_type", device.getDeviceType());
        values.put("shared", device.getIsShared());
        values.put("platform", device.getDevPlatform());
        values.put("ability", device.getAbility());
        values.put("dev_username", device.getUserName());
        values.put("dev_password", device.getPassWord());
        return values;
    }

    public void updateDevice(DeviceEntity device) {
        ContentValues values = listedValues(device);
        // Unlike a sync, this also writes the local-only columns. It matches by id, so an id with
        // no row updates nothing.
        values.put("cloud_free_pwd", device.getCloudFreePwd());
        values.put("alarm_subscription", device.getAlarmSunscription());
        DBHelper.getInstance().getWritableDatabase().update("cloud_devices", values, "id = ?", new String[]{String.valueOf(device.getId())});
    }
}
