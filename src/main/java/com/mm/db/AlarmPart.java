package com.mm.db;

import java.io.Serializable;

/**
 * A wireless part (detector, siren, ...) enrolled on an alarm box: its serial, name and the box's
 * serial.
 */
public class AlarmPart implements Serializable {
    private int id;
    private String name;
    private String snName;
    private String alarmboxsn;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSnName() {
        return snName;
    }

    public void setSnName(String snName) {
        this.snName = snName;
    }

    public String getAlarmboxsn() {
        return alarmboxsn;
    }

    public void setAlarmboxsn(String alarmboxsn) {
        this.alarmboxsn = alarmboxsn;
    }
}
