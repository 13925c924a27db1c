package com.mm.android.unifiedapimodule.commonApi;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The user services of the common module.
 */
public interface IUser extends IProvider {
    /** Opens the code step for the verification type and page flag that the bundle holds. */
    void startVerification(Bundle bundle);
}
