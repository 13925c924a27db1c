package com.mm.entity;

/**
 * One part paired to a gateway: id, name, type (0 infrared, 1 door lock, 2 curtain, 3 siren, -1 a
 * header row) and online status (1 online).
 */
public class GatewayPartInfo {
    private final String id;
    private final String name;
    private final int type;
    private final int onlineStatus;

    public GatewayPartInfo(String id, String name, int type, int onlineStatus) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.onlineStatus = onlineStatus;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }
}
