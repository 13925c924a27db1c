package com.company.NetSDK;

import java.io.Serializable;

/**
 * STAND-IN for one gateway entry of a recorder (config "GatewayInfo", an array of these): a camera
 * (type 0) or USB (type 1) gateway on a channel, with its name and the parts paired to it.
 */
public class NET_GATEWAY_ENTRY implements Serializable {
    public int type;
    public int channel;
    public String name = "";
    public NET_GATEWAY_PART[] parts = new NET_GATEWAY_PART[0];

    /** A part paired to a gateway: type 0 infrared, 1 door lock, 2 curtain, 3 siren. */
    public static class NET_GATEWAY_PART implements Serializable {
        public String id = "";
        public String name = "";
        public int type;
        public boolean online;
    }
}
