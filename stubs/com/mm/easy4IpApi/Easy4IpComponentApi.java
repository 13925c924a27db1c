package com.mm.easy4IpApi;

import android.util.Base64;

import com.cloud.saas.saassdk.LCSDK_RestApi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the cloud component SDK (a native library that can't be had here). Only the called
 * members: SetRecordCryptKey hands the device's record encryption key to the cloud stand-in
 * (LCSDK_RestApi) and answers as the SDK does, with the server's JSON reply {"code":..};
 * AesDecrypt256 decrypts the device passwords that the cloud keeps, AES-256 with the JDK: the key
 * is the SHA-256 of the account's device key, the text Base64 of AES/ECB/PKCS5Padding. Text that
 * does not decrypt gives an empty password.
 */
public class Easy4IpComponentApi {
    private static final Easy4IpComponentApi INSTANCE = new Easy4IpComponentApi();

    public static Easy4IpComponentApi instance() {
        return INSTANCE;
    }

    public String SetRecordCryptKey(String sn, String cryptKey) {
        return "{\"code\":" + LCSDK_RestApi.getInstance().setRecordCryptKey(sn, cryptKey) + "}";
    }

    public String AesDecrypt256(String key, String text) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
