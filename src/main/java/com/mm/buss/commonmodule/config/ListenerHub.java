package com.mm.buss.commonmodule.config;

import com.company.NetSDK.INetSDK;
import com.mm.params.GetConfigParam;
import com.mm.params.GetConfigResult;
import com.mm.params.SetConfigParam;
import com.mm.params.SetConfigResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The one place where a page registers for the device config answers it waits for; a page that
 * leaves clears it.
 */
public class ListenerHub {
    private static final ListenerHub INSTANCE = new ListenerHub();
    private Object listener;

    public static ListenerHub getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * Reads the named config of the logged-in device into result.config (its fields take the
     * device's values); false, with the SDK's last error set, when the device does not answer.
     */
    public boolean getConfig(long handle, GetConfigParam param, GetConfigResult result) {
        Object config = INetSDK.GetConfig(handle, param.configName, param.channel);
        if (config == null) {
            return false;
        }
        try {
            for (Field field : config.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.set(result.config, field.get(config));
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        return true;
    }

    /** Writes the named config to the logged-in device; false when the device refuses it. */
    public boolean setConfig(long handle, SetConfigParam param, SetConfigResult result) {
        return INetSDK.SetConfig(handle, param.configName, param.channel, param.config);
    }
}
