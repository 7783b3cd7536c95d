/*
 * Encrypts text with RC4 and writes each cipher byte as two lowercase hex digits, and reverses
 * that. AdApi's requests and the backend's replies both travel this way, keyed with KEY1 and
 * UTF-8. Both directions share one rc4 method, because XOR with the same keystream undoes itself.
 */
package com.jaltalor.common;

import java.io.UnsupportedEncodingException;

/**
 * RC4 as the ad backend's protocol uses it: the cipher text travels as hex text.
 */
public class RC4Util {
    public static final String KEY1 = "jaltalor_cfg_key";

    public static String encryRC4String(String data, String key, String charset) throws UnsupportedEncodingException {
        byte[] bytes = rc4(data.getBytes(charset), key.getBytes(charset));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking to 0–255 makes a negative byte such as -1 print as "ff" rather than a
            // sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String decryRC4(String data, String key, String charset) throws UnsupportedEncodingException {
        // Reads the input two hex digits at a time: an odd trailing digit is dropped, and a pair
        // that is not hex throws NumberFormatException.
        byte[] bytes = new byte[data.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(rc4(bytes, key.getBytes(charset)), charset);
    }

    private static byte[] rc4(byte[] input, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // Key scheduling: the key bytes repeat cyclically over the 256 swaps, so a key of length 0
        // ends in an ArithmeticException from i % 0.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[input.length];
        // The state s is built fresh on every call, so each call starts its keystream from the
        // beginning and calls never share state.
        for (int k = 0, i = 0, j = 0; k < input.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (input[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
