package com.example.hongqingting.util;

import java.nio.charset.StandardCharsets;

/**
 * TEA (Tiny Encryption Algorithm, 32 cycles, 64-bit blocks, 128-bit key) over the track text,
 * which is kept encrypted in the rundata.runway blob. The UTF-8 text is padded to whole blocks
 * with n bytes of value n (1..8), so any length round-trips.
 */
public class TeaUtils {
    /**
     * Fixed 128-bit key, as four 32-bit words.
     */
    private static final int[] KEY = {0x48515459, 0x52756e54, 0x7261636b, 0x4b657931};
    private static final int DELTA = 0x9E3779B9;
    private static final int ROUNDS = 32;

    public byte[] encryptByTea(String info) {
        byte[] plain = info.getBytes(StandardCharsets.UTF_8);
        int pad = 8 - plain.length % 8;
        byte[] data = new byte[plain.length + pad];
        System.arraycopy(plain, 0, data, 0, plain.length);
        for (int i = plain.length; i < data.length; i++) {
            data[i] = (byte) pad;
        }
        for (int off = 0; off < data.length; off += 8) {
            encryptBlock(data, off);
        }
        return data;
    }

    /**
     * Inverse of encryptByTea. Bytes that are not whole blocks, or whose padding is wrong, give
     * "".
     */
    public String decryptByTea(byte[] secretInfo) {
        if (secretInfo == null || secretInfo.length == 0 || secretInfo.length % 8 != 0) {
            return "";
        }
        byte[] data = secretInfo.clone();
        for (int off = 0; off < data.length; off += 8) {
            decryptBlock(data, off);
        }
        int pad = data[data.length - 1];
        if (pad < 1 || pad > 8) {
            return "";
        }
        return new String(data, 0, data.length - pad, StandardCharsets.UTF_8);
    }

    private static void encryptBlock(byte[] b, int off) {
        int v0 = readInt(b, off);
        int v1 = readInt(b, off + 4);
        int sum = 0;
        for (int i = 0; i < ROUNDS; i++) {
            sum += DELTA;
            v0 += ((v1 << 4) + KEY[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + KEY[1]);
            v1 += ((v0 << 4) + KEY[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + KEY[3]);
        }
        writeInt(b, off, v0);
        writeInt(b, off + 4, v1);
    }

    private static void decryptBlock(byte[] b, int off) {
        int v0 = readInt(b, off);
        int v1 = readInt(b, off + 4);
        int sum = DELTA * ROUNDS;
        for (int i = 0; i < ROUNDS; i++) {
            v1 -= ((v0 << 4) + KEY[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + KEY[3]);
            v0 -= ((v1 << 4) + KEY[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + KEY[1]);
            sum -= DELTA;
        }
        writeInt(b, off, v0);
        writeInt(b, off + 4, v1);
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16)
                | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
