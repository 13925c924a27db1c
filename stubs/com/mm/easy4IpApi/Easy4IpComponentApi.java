package com.mm.easy4IpApi;

import com.cloud.saas.saassdk.LCSDK_RestApi;

/**
 * STAND-IN for the cloud component SDK (a native library that can't be had here). Only the called
 * member: SetRecordCryptKey hands the device's record encryption key to the cloud stand-in
 * (LCSDK_RestApi) and answers as the SDK does, with the server's JSON reply {"code":..}.
 */
public class Easy4IpComponentApi {
    private static final Easy4IpComponentApi INSTANCE = new Easy4IpComponentApi();

    public static Easy4IpComponentApi instance() {
        return INSTANCE;
    }

    public String SetRecordCryptKey(String sn, String cryptKey) {
        return "{\"code\":" + LCSDK_RestApi.getInstance().setRecordCryptKey(sn, cryptKey) + "}";
    }
}
