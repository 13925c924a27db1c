package com.mm.params;

/** The answer of a config write; the call's return value tells whether the device took it. */
public class SetConfigResult {
}
