/*
 * Stores each user's channel groups, turning GroupEntity's channel map into a JSON text column and
 * back. getGroupList parses every row of one user, updateGroup writes a group's name and map back
 * into its existing row by id, and getGroupChannels turns the map's ids into channel records
 * through ChannelDao2.query.
 */
package com.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The favourite groups of each user, in the local database's "groups" table; a group's channels
 * are stored as a JSON object of channel id to name.
 */
public class GroupDbHelper {
    private static final GroupDbHelper INSTANCE = new GroupDbHelper();

    public static GroupDbHelper getInstance() {
        return INSTANCE;
    }

    public List<GroupEntity> getGroupList(Context context, String username) {
        List<GroupEntity> groups = new ArrayList<GroupEntity>();
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("groups", new String[]{"id", "name", "channels"},
                "username = ?", new String[]{username}, null, null, "id");
        try {
            while (c.moveToNext()) {
                GroupEntity group = new GroupEntity();
                group.setId(c.getInt(0));
                group.setName(c.getString(1));
                // A stored text that is not a JSON object throws JSONException, which is rethrown
                // as IllegalStateException and ends the whole listing; the cursor is still closed
                // in finally.
                JSONObject channels = new JSONObject(c.getString(2));
                for (Iterator<String> it = channels.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // Keys are parsed back to integers, reversing the String.valueOf used in
                    // updateGroup.
                    group.getChannelMap().put(Integer.valueOf(key), channels.getString(key));
                }
                groups.add(group);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return groups;
    }

    public void updateGroup(GroupEntity group) {
        ContentValues values = new ContentValues();
        values.put("name", group.getName());
        JSONObject channels = new JSONObject();
        try {
            for (Map.Entry<Integer, String> channel : group.getChannelMap().entrySet()) {
                channels.put(String.valueOf(channel.getKey()), channel.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        values.put("channels", channels.toString());
        // Only updates: if no row has the group's id nothing is written, and the returned count is
        // not checked.
        DBHelper.getInstance().getWritableDatabase().update("groups", values, "id = ?", new String[]{String.valueOf(group.getId())});
    }

    /** The group's channels of devices added on this tablet (ids below 1000000), in the group's order. */
    public List<ChannelInfo> getGroupChannels(GroupEntity group) {
        List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
        for (Integer id : group.getChannelMap().keySet()) {
            // Ids of 1000000 and above are skipped. Each remaining id is fetched on its own, and
            // an id with no channel row adds nothing, so the list can be shorter than the map.
            if (id < 1000000) {
                channels.addAll(ChannelDao2.getInstance().query("id = ?", String.valueOf(id)));
            }
        }
        return channels;
    }
}
