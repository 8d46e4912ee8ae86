package com.tj.cn.commonutils.utils.decode.base64;

/** Base64 (standard alphabet, padded, no line breaks) over android.util.Base64, as instances. */
public class Base64 {

    public byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
