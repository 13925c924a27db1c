package com.mm.android.mobilecommon.exception;

/**
 * A request that the cloud refused, with the cloud's error code.
 */
public class BusinessException extends Exception {
    public int errorCode;

    public BusinessException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
