package com.mm.android.devicemodule.devicemanager_base.entity;

import java.util.Map;

/**
 * The realtime readings of one solar controller, by reading code (a missing reading is 0).
 */
public class SolarDeviceData {
    private final String solarId;
    private final Map<String, Double> values;

    public SolarDeviceData(String solarId, Map<String, Double> values) {
        this.solarId = solarId;
        this.values = values;
    }

    public String getSolarId() {
        return solarId;
    }

    public double getNumericValue(String code) {
        Double value = values.get(code);
        return value == null ? 0 : value;
    }

    public int getIntValue(String code) {
        return (int) getNumericValue(code);
    }
}
