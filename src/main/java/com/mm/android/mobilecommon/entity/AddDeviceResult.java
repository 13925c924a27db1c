package com.mm.android.mobilecommon.entity;

/**
 * Cloud data as the cloud API hands it over.
 */
public class AddDeviceResult {
}
