/*
 * Computes 16-bit CRCs with polynomial 0x1021, feeding each byte in from its top bit, with no
 * reflection and no final XOR. The start value is either 0xFFFF (the CRC-16/CCITT-FALSE variant)
 * or 0x0000 (the XMODEM variant). Results are split into two bytes, high byte first, and either
 * returned alone or appended to the input. isPassCRC checks such a trailer at the end of an array.
 */
package com.zenlerel.commonlib.Common;

import java.util.Arrays;

public class CrcUtil {

    public static byte[] setParamCRC(byte[] param) {
        // Example: if the CRC is 0x29B1, the result is param followed by 0x29 and 0xB1, two bytes
        // longer than the input.
        int crcCode = crc_16_CCITT_False(param,param.length);
        byte crc[] = new byte[2];
        crc[0] = (byte) ((crcCode>>8) & 0x00ff);
        crc[1] = (byte) (crcCode & 0x00ff);
        return concatAll(param,crc);
    }

    public static byte[] concatAll(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        // copyOf keeps first and pads it with zeros to the full length, and the loop fills that
        // padding. For example, {1,2} with {3} and {4,5} gives {1,2,3,4,5}. A null array among
        // rest throws NullPointerException.
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }


    public static byte[] getParamCRC(byte[] param) {
        int crcCode = crc_16_CCITT_False(param,param.length);
        byte crc[] = new byte[2];
        crc[0] = (byte) ((crcCode>>8) & 0x00ff);
        crc[1] = (byte) (crcCode & 0x00ff);
        return crc;
    }

    public static byte[] getParamCRC2(byte[] param) {
        // Same two-byte, high-first split as getParamCRC, but using the 0x0000 start value.
        int crcCode = crc_16_CCITT(param,param.length);
        byte crc[] = new byte[2];
        crc[0] = (byte) ((crcCode>>8) & 0x00ff);
        crc[1] = (byte) (crcCode & 0x00ff);
        return crc;
    }

    public static int crc_16_CCITT_False(byte[] bytes, int len) {
        int crc = 0xFFFF;
        int polynomial = 0x1021;
        // The len argument is not read, so every byte of the array is processed. For the ASCII
        // text "123456789" the result is 0x29B1. The int crc gains bits above bit 15 as it shifts,
        // but only bit 15 is tested and the final mask drops the rest.
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            for (int j = 0; j < 8; j++) {
                boolean bit = ((b >> (7-j) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= polynomial;
            }
        }
        crc &= 0xffff;
        String strcrc = Integer.toHexString(crc).toUpperCase();
        System.out.println(strcrc);
        return crc;
    }

    public static int crc_16_CCITT(byte[] bytes, int len) {
        int crc = 0x0000;
        int polynomial = 0x1021;
        // Same loop as crc_16_CCITT_False, starting from 0. For "123456789" the result is 0x31C3.
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            for (int j = 0; j < 8; j++) {
                boolean bit = ((b >> (7-j) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= polynomial;
            }
        }
        crc &= 0xffff;
        String strcrc = Integer.toHexString(crc).toUpperCase();
        System.out.println(strcrc);
        return crc;
    }


    // 校验末尾两个字节是否为前 len - i 个字节的 CRC
    public static boolean isPassCRC(byte[] bytes, int i) {
        int len = bytes.length;
        // With i = 2, the CRC covers every byte except the two-byte trailer it is compared with.
        // An array shorter than two bytes throws ArrayIndexOutOfBoundsException.
        int c = calcCRC(bytes, 0, len - i);
        byte[] crc = {(byte) ((c >> 8) & 0x00ff), (byte) (c & 0x00ff)};
        return crc[0] == bytes[len - 2] && crc[1] == bytes[len - 1];
    }
    /**
     * The same computation as crc_16_CCITT_False, but limited to len bytes starting at offset, and
     * without printing.
     */
    private static int calcCRC(byte[] bytes, int offset, int len) {
        int crc = 0xFFFF;
        int polynomial = 0x1021;
        for (int index = offset; index < len + offset; index++) {
            byte b = bytes[index];
            for (int j = 0; j < 8; j++) {
                boolean bit = ((b >> (7 - j) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) {
                    crc ^= polynomial;
                }
            }
        }
        crc &= 0xffff;
        return crc;
    }

    /**
     * The ranged form of the 0x0000-start computation.
     */
    private static int calcCRC2(byte[] bytes, int offset, int len) {
        int crc = 0x0000;
        int polynomial = 0x1021;
        for (int index = offset; index < len + offset; index++) {
            byte b = bytes[index];
            for (int j = 0; j < 8; j++) {
                boolean bit = ((b >> (7 - j) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) {
                    crc ^= polynomial;
                }
            }
        }
        crc &= 0xffff;
        return crc;
    }
}
