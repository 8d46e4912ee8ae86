package com.tj.cn.commonutils.utils.byteHelper;

/** Modbus CRC-16 (polynomial 0xA001 reflected, start 0xFFFF). */
public class Crc {

    /**
     * The two CRC bytes of data. highFirst false gives the Modbus wire order, low byte first;
     * true gives the high byte first.
     */
    public static byte[] getCRC(byte[] data, boolean highFirst) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x0001) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        byte lo = (byte) (crc & 0xFF);
        byte hi = (byte) ((crc >> 8) & 0xFF);
        return highFirst ? new byte[]{hi, lo} : new byte[]{lo, hi};
    }
}
