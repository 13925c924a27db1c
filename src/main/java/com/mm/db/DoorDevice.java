package com.mm.db;

/**
 * A door station added on this tablet (device type 1); subscribe is 1 while its calls and events
 * are pushed to this tablet.
 */
public class DoorDevice extends Device {
    private int subscribe;

    public int getSubscribe() {
        return subscribe;
    }

    void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }
}
