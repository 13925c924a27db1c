package com.mm.android.playmodule.dipatcher;

/** What the preview presenter is asked to dispatch: EVENT plays the channel of a pushed event. */
public enum DispatchType {
    EVENT
}
