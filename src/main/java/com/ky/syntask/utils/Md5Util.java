/*
 * Hashes UTF-8 text with MD5 and renders the 16-byte digest as 32 uppercase hex characters.
 */
package com.ky.syntask.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * UTF-8 字符串的 MD5，大写十六进制
     */
    public static String md5Upper(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The shift-and-mask keeps only the high nibble of a signed byte: 0xAB is -85, -85
                // >> 4 is -6 (0xFA), and & 0x0f gives 0xA, so the output is 'A' then 'B'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
