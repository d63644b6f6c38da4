/*
 * Hashes text to hex MD5.
 */
package com.wx.sdk.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WXMD5Utils {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String MD5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, d) treats the digest as positive, and %032x pads with leading zeros,
            // so a digest that starts with a zero byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run; a null
            // text throws NullPointerException before it.
            throw new IllegalStateException(e);
        }
    }
}
