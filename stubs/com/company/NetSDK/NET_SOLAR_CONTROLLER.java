package com.company.NetSDK;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for a solar controller attached to a device (config "SolarSystem", an array of these):
 * its id, name and online state, its realtime readings by reading code, and the energy it generated
 * and the load used per hour of today (24), per day of this month (31) and per month of this year (12).
 */
public class NET_SOLAR_CONTROLLER implements Serializable {
    public String id = "";
    public String name = "";
    public boolean online = true;
    public final Map<String, Double> readings = new HashMap<String, Double>();
    public float[] dayGenerated = new float[24];
    public float[] dayUsed = new float[24];
    public float[] monthGenerated = new float[31];
    public float[] monthUsed = new float[31];
    public float[] yearGenerated = new float[12];
    public float[] yearUsed = new float[12];
}
