package com.mm.buss.commonmodule.config;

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
}
