package com.mm.logic.utility;

/**
 * Conversions of the device SDK's byte fields.
 */
public class ChannelBitmaskUtil {
    /** The text of a zero-ended byte field. */
    public static String bytesToString(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end);
    }
}
