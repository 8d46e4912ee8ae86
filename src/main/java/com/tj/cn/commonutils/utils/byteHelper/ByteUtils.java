/*
 * Turns byte arrays into uppercase hex text, spaced or unspaced, and packs or unpacks 32-bit ints
 * and floats most significant byte first. The float methods go through the int bit pattern, so
 * byte4ToFloat(floatToByte4(v), 0) gives back v.
 */
package com.tj.cn.commonutils.utils.byteHelper;

/** Hex text and 4-byte numbers in big-endian order (most significant byte first). */
public class ByteUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** "01 0A FF" */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // The shift sign-extends a negative byte, so the & 0x0F keeps only the nibble; for
            // example -1 (0xFF) gives index 15 twice, "FF".
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /** "010AFF" */
    public static String bytesToHexTrim(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    public static int byte4ToInt(byte[] bytes, int off) {
        // & 0xFF stops each byte's sign extension before the shift, and bytes off..off+3 must
        // exist.
        return ((bytes[off] & 0xFF) << 24)
                | ((bytes[off + 1] & 0xFF) << 16)
                | ((bytes[off + 2] & 0xFF) << 8)
                | (bytes[off + 3] & 0xFF);
    }

    public static float byte4ToFloat(byte[] bytes, int off) {
        return Float.intBitsToFloat(byte4ToInt(bytes, off));
    }

    public static byte[] floatToByte4(float value) {
        int bits = Float.floatToIntBits(value);
        // Each cast keeps the low 8 bits, so 1.0f (bits 0x3F800000) gives {0x3F, 0x80, 0x00,
        // 0x00}.
        return new byte[]{(byte) (bits >> 24), (byte) (bits >> 16), (byte) (bits >> 8), (byte) bits};
    }
}
