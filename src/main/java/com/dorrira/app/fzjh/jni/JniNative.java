/*
 * The blocks are read and written as big-endian int pairs through a ByteBuffer that wraps the same
 * array, so the cipher works in place on the padded bytes. Both methods must use the same KEY and
 * DELTA.
 */
package com.dorrira.app.fzjh.jni;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/** The pay protocol's TEA cipher: UTF-8 text, padded to 8-byte blocks, in; Base64 out; and back. */
public class JniNative {
    private static final int[] KEY = {0x667a6a68, 0x2d706179, 0x2d746561, 0x2d6b6579};
    private static final int DELTA = 0x9e3779b9;

    public static String OldTeaEncrypt(String text) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        // pad is 1 to 8 and never 0: 19 bytes get 5 bytes of value 5, while 8 bytes or none get a
        // whole block of 8s, so the last byte always says how much to strip.
        int pad = 8 - plain.length % 8;
        byte[] data = Arrays.copyOf(plain, plain.length + pad);
        Arrays.fill(data, plain.length, data.length, (byte) pad);
        ByteBuffer blocks = ByteBuffer.wrap(data);
        for (int i = 0; i < data.length; i += 8) {
            int v0 = blocks.getInt(i), v1 = blocks.getInt(i + 4), sum = 0;
            for (int round = 0; round < 32; round++) {
                sum += DELTA;
                v0 += ((v1 << 4) + KEY[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + KEY[1]);
                v1 += ((v0 << 4) + KEY[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + KEY[3]);
            }
            // putInt writes through to data, so the Base64 below encodes the enciphered bytes.
            blocks.putInt(i, v0).putInt(i + 4, v1);
        }
        return Base64.getEncoder().encodeToString(data);
    }

    public static String TeaDecrypt(String text) {
        // A decoded length that is not a multiple of 8 makes getInt throw, and an empty decode
        // makes the last-byte read below throw.
        byte[] data = Base64.getDecoder().decode(text.trim());
        ByteBuffer blocks = ByteBuffer.wrap(data);
        for (int i = 0; i < data.length; i += 8) {
            // sum starts where encryption ended, after 32 wrapping additions of DELTA, and the
            // rounds then run backwards.
            int v0 = blocks.getInt(i), v1 = blocks.getInt(i + 4), sum = DELTA * 32;
            for (int round = 0; round < 32; round++) {
                v1 -= ((v0 << 4) + KEY[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + KEY[3]);
                v0 -= ((v1 << 4) + KEY[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + KEY[1]);
                sum -= DELTA;
            }
            blocks.putInt(i, v0).putInt(i + 4, v1);
        }
        // Drops as many trailing bytes as the last byte says, which undoes OldTeaEncrypt's
        // padding.
        return new String(data, 0, data.length - data[data.length - 1], StandardCharsets.UTF_8);
    }
}
