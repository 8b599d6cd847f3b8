/*
 * Hashes text to a lowercase hex MD5 digest, taken from the UTF-8 bytes of the text.
 */
package com.torvitix.healthnews.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JiaMiUtil {
    //32位小写MD5
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each signed byte to two digits, so -1 gives ff and 10 gives 0a, and 16
                // bytes always give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 must exist on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
