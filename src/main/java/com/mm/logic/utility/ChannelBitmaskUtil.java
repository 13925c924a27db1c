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

    /** The eight bits of a byte, highest first (the last element is bit 0). */
    public static byte[] toBitArray(byte value) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            bits[7 - i] = (byte) ((value >> i) & 1);
        }
        return bits;
    }
}
