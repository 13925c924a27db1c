/*
 * Carries a code plus one of three payloads, chosen by the constructor used: a bundle, a pair of
 * counts, or an arbitrary object. Fields a constructor leaves unset stay at 0 or null.
 */
package com.mm.android.mobilecommon.eventbus.event.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * An event between the pages of the message centre: edit mode, selection counts, delete, mark
 * read and new pushes.
 */
public class MessageCenterEvent extends BaseEvent {
    private int selectedCount;
    private int totalCount;
    private Object object;

    public MessageCenterEvent(String code) {
        super(code);
    }

    public MessageCenterEvent(String code, Bundle bundle) {
        super(code, bundle);
    }

    /**
     * For example, a code with 3 and 10 means three of ten items are selected. getBundle() and
     * getObject() then return null.
     */
    public MessageCenterEvent(String code, int selectedCount, int totalCount) {
        super(code);
        this.selectedCount = selectedCount;
        this.totalCount = totalCount;
    }

    public MessageCenterEvent(String code, Object object) {
        super(code);
        this.object = object;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Typed as Object, so a receiver casts it to whatever type the event's code implies.
     */
    public Object getObject() {
        return object;
    }
}
