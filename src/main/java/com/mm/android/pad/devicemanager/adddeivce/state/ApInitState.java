/*
 * Single shared holder of AP initialisation state. getInstance lazily creates one object, and
 * callers use it to set and read a serial number and a ready flag.
 */
package com.mm.android.pad.devicemanager.adddeivce.state;

//用于记录AP设备初始化状态
public class ApInitState {

    /**
     * Stays false until setApReady is called.
     */
    private boolean apReady;

    private String serialNumber;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ApInitState instance = null;

    public static ApInitState getInstance() {
        if(instance == null){
            instance = new ApInitState();
        }

        return instance;
    }

    public void setSerialNumber(String sn){
        this.serialNumber = sn;
    }

    public String getSerialNumber(){
        return this.serialNumber;
    }

    public void setApReady(boolean isReady){
        this.apReady = isReady;
    }

    public boolean isApReady(){
        return this.apReady;
    }
}
