package com.lechange.common.configwifi;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the smart-config library, which sends a Wi-Fi network's name and password to a
 * device over the air and as a sound wave. Here nothing goes over the air: it records what it was
 * told to send (see {@link #current()}) and writes the sound-wave file with those bytes as its
 * samples.
 */
public class LCSmartConfig {

    public enum ConfigType {
        LCConfigWifi_Type_ALL
    }

    /** What one startConfig was told to send. */
    public static class Config {
        public final String serial;
        public final String ssid;
        public final String password;
        public final String security;

        Config(String serial, String ssid, String password, String security) {
            this.serial = serial;
            this.ssid = ssid;
            this.password = password;
            this.security = security;
        }
    }

    private static Config current;

    /** What is being sent now; null when no configuration runs. */
    public static synchronized Config current() {
        return current;
    }

    public static synchronized void startConfig(String serial, String ssid, String password, String security,
                                                ConfigType type, String wavPath, boolean withSound,
                                                int freq, int repeat) {
        current = new Config(serial, ssid, password, security);
        if (withSound && wavPath != null) {
            writeWave(wavPath, (serial + "\n" + ssid + "\n" + password).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static synchronized void stopConfig() {
        current = null;
    }

    /** An 8-bit mono PCM WAV (8 kHz) whose samples are the given bytes. */
    private static void writeWave(String path, byte[] samples) {
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples.length);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(header.array());
            out.write(samples);
        } catch (IOException e) {
            // as on a device without the file: no sound is played
        }
    }
}
