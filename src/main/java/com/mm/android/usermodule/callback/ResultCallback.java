package com.mm.android.usermodule.callback;

import android.os.Message;

/**
 * Receives the result of an account request: what is 1 on success.
 */
public interface ResultCallback {
    void onResult(Message msg);
}
