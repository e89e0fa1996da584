package com.renvovia.tohome.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodingUtils {

    private static final String TAG = "EncodingUtils";


    /**
     * Encode the UTF-8 bytes of a string to base64 string
     * @param nonUtf8String string to encode.
     * @return Base64 string, or null on error.
     */
    public static String encodeBase64(String nonUtf8String) {
        try {
            // The named charset makes the result the same on every device, unlike the default
            // charset.
            byte[] base64ConvDataByteArray = nonUtf8String.getBytes("UTF-8");
            // With Base64.DEFAULT the output is wrapped with newlines, so callers that need one
            // line must strip them.
            return Base64.encodeToString(base64ConvDataByteArray, Base64.DEFAULT);
        } catch (Exception e) {
            Logger.error(TAG, "convert to base 64 error.");
        }
        return null;
    }

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Transfer byte array to lowercase hex string
     * @param b byte array that transfer to char
     * @return transferred hex string
     */
    public static String toHexString(byte[] b) {
        // Two characters per byte; an empty array gives an empty string.
        char[] cs = new char[2 * b.length];
        for (int i = 0; i < b.length; i++) {
            // The mask drops sign extension, so a byte of -1 becomes 255 and maps to "ff", not a
            // negative index.
            int bi = (int) b[i] & 0xff;
            cs[2 * i] = HEX_DIGITS[bi >>> 4];
            cs[1 + 2 * i] = HEX_DIGITS[bi & 0xf];
        }
        return new String(cs);
    }

    /**
     * MD5 digest
     *
     * @param source source string to hash
     * @return digest bytes, or null if MD5 is unavailable
     */
    public static byte[] md5(String source){
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently from encodeBase64's UTF-8 bytes.
            m.update(source.getBytes());
            return m.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
