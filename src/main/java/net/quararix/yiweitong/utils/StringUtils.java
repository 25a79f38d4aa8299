/*
 * Converts between byte arrays and hexadecimal strings, pads strings on the left with zeros, and
 * splits strings into pieces of fixed length.
 */
package net.quararix.yiweitong.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hex helpers for the door controller frames.
 */
public class StringUtils {

    // 字节数组转小写16进制字符串，如 {0x96, 0x05} 得 "9605"
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns a negative byte such as (byte) 0x96 into 150, so the output is "96"
            // and not a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // 左补 0 至 length 位
    public static String addZeroForNum(String str, int length) {
        StringBuilder sb = new StringBuilder(str);
        // A string already at or past length is returned unchanged; it is never cut.
        while (sb.length() < length) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

    // 按 length 个字符切分，最后一段可以更短
    public static List<String> getStrList(String str, int length) {
        List<String> list = new ArrayList<>();
        // For ("abcde", 2) the list is "ab", "cd", "e"; an empty string gives an empty list.
        for (int i = 0; i < str.length(); i += length) {
            list.add(str.substring(i, Math.min(i + length, str.length())));
        }
        return list;
    }

    // 两位16进制字符串转字节
    public static byte hexToByte(String hex) {
        // parseInt gives 0 to 255 for two digits; the cast wraps values above 127, so "ff" becomes
        // -1.
        return (byte) Integer.parseInt(hex, 16);
    }
}
