package com.mm.android.devicemodule.devicemanager_base.entity;

import java.util.Map;

/**
 * Energy generated (fdl) and used (ydl) per hour, day or month, in time order.
 */
public class SolarStatisticsData {
    private final Map<Integer, Float> fdlData;
    private final Map<Integer, Float> ydlData;

    public SolarStatisticsData(Map<Integer, Float> fdlData, Map<Integer, Float> ydlData) {
        this.fdlData = fdlData;
        this.ydlData = ydlData;
    }

    public Map<Integer, Float> getFdlData() {
        return fdlData;
    }

    public Map<Integer, Float> getYdlData() {
        return ydlData;
    }
}
