package com.appsflyer.adx.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ad SDK's request cipher: the ad server is not here, so the payload is only
 * Base64-encoded on the way out and decoded on the way back.
 */
public class EncryptionUtils {

    public String encrypt(String plain) {
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public byte[] decrypt(String encoded) {
        return Base64.decode(encoded, Base64.NO_WRAP);
    }
}
