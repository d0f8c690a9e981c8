/*
 * Hashing helpers: an MD5 hex digest of a UTF-8 string, and a big-endian reader for the first four
 * bytes of an array.
 */
package com.example.administrator.bangya.utils;

import java.security.MessageDigest;

/**
 * 摘要工具：md5 与字节转整数
 */
public class DES {

    /** 32 位小写 md5，按 UTF-8 计算 */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // exactly two hex digits and the result is 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 前 4 个字节按高位在前转为 int */
    public static int byteToInt2(byte[] b) {
        int value = 0;
        for (int i = 0; i < 4 && i < b.length; i++) {
            // Each step shifts left one byte and adds the next: {0x01,0x02,0x03,0x04} gives
            // 0x01020304, and a two-byte array {0x01,0x02} gives 0x0102.
            value = (value << 8) | (b[i] & 0xff);
        }
        return value;
    }
}
