package com.mm.db;

/**
 * An alarm box added on this tablet (device type 2); its ip field holds the box's serial.
 */
public class AlarmBoxDevice extends Device {
}
