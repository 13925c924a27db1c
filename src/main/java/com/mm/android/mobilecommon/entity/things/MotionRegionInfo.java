package com.mm.android.mobilecommon.entity.things;

/**
 * A device's motion-detection regions as the cloud API hands them over.
 */
public class MotionRegionInfo {
}
