/*
 * Packs an int into bytes in big-endian order.
 */
package net.quararix.yiweitong.utils;

public class ByteUtils {

    // 整数转4字节数组，高位在前
    public static byte[] intToByteArray(int value) {
        // For 0x12345678 this gives {0x12, 0x34, 0x56, 0x78}.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
