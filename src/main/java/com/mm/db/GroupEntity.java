package com.mm.db;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A favourite group: its channels keyed by channel id (cloud channels above 1000000), each with
 * its name.
 */
public class GroupEntity {
    private int id;
    private String name;
    private Map<Integer, String> channelMap = new LinkedHashMap<Integer, String>();

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<Integer, String> getChannelMap() {
        return channelMap;
    }

    public void setChannelMap(Map<Integer, String> channelMap) {
        this.channelMap = channelMap;
    }
}
