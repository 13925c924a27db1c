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

    /** The mask of the chosen channels (bit n = channel n); it replaces the old mask. */
    public static int toMask(int[] channels, int oldMask) {
        int mask = 0;
        for (int channel : channels) {
            mask |= 1 << channel;
        }
        return mask;
    }

    /** The channels whose bits the mask sets, in order. */
    public static int[] toChannels(int mask) {
        int[] channels = new int[Integer.bitCount(mask)];
        for (int bit = 0, i = 0; bit < 32; bit++) {
            if ((mask & (1 << bit)) != 0) {
                channels[i++] = bit;
            }
        }
        return channels;
    }
}
