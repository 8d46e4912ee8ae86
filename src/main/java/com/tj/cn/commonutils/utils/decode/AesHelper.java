/*
 * Encrypts strings to Base64 text and back with AES in CBC mode with PKCS5 padding, using a key
 * and IV held as constants. One shared instance comes from getInstance; the methods keep no state
 * and build a fresh Cipher on each call.
 */
package com.tj.cn.commonutils.utils.decode;

import com.tj.cn.commonutils.utils.decode.base64.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper {
    public static AesHelper getInstance(){
        return LasyClass.INSTANCE;
    }

    /**
     * The instance is created the first time getInstance touches this holder, and class
     * initialization runs only once.
     */
    private static class LasyClass{
        private static AesHelper INSTANCE = new AesHelper();
    }

    private AesHelper() {
    }

    private static final String TAG = "AesHelper";
    /* 加解密统一使用的编码方式 */
    public final static String codeType = "utf-8";

    /* 秘钥 */
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String AES = "AES";
    private static final String IV = "YOUR_AES_IV_0016";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public String encode(String sSrc) {
        String value = null;
        try {
            // Key and IV are the UTF-8 bytes of the constants; AES needs a 16, 24 or 32 byte key
            // and a 16 byte IV, otherwise init throws and null is returned.
            byte[] raw = KEY.getBytes(codeType);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);// "算法/模式/补码方式"
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes(codeType));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes(codeType));
            Base64 base64 = new Base64();
            value = new String(base64.encode(encrypted));
        } catch (Exception ex) {
            System.out.println("encode:"+ex.getMessage());
        }
        return value;

    }

    public String decode(String sSrc) {
        try {
            byte[] raw = KEY.getBytes(codeType);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);// "算法/模式/补码方式"
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes(codeType));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            Base64 base64 = new Base64();
            // Input must come from encode with the same key and IV; bad Base64, a wrong key or
            // broken padding reaches the catch and returns null.
            byte[] encrypted1 = base64.decode(sSrc);
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original,codeType);
        } catch (Exception ex) {
            System.out.println("decode:"+ex.getMessage());
            return null;
        }
    }
}
