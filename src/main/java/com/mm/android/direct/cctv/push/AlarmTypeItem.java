package com.mm.android.direct.cctv.push;

/** An alarm type the event list can be narrowed to: its shown name and its filter value. */
public class AlarmTypeItem {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
