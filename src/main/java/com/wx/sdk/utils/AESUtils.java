/*
 * Decrypts Base64 text with AES in ECB mode.
 */
package com.wx.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    /** Base64 text, AES/ECB/PKCS5Padding with the key's UTF-8 bytes, to UTF-8 text. */
    public static String decryptData(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 byte length must be 16, 24 or 32, or init throws InvalidKeyException;
        // for example, a 16-character ASCII key gives AES-128.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // A wrong key or bad padding makes doFinal throw, and the caller receives that exception.
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
