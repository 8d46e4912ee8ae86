package com.tj.cn.commonutils.utils.decode;

import com.tj.cn.commonutils.utils.decode.base64.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts report payloads for the CRCS platform: DES/ECB/PKCS5Padding over the UTF-8 bytes,
 * Base64 text out. The key is the platform's; the constant below is a placeholder to be set to it.
 */
public class DesHelperECB {
    public static DesHelperECB getInstance() {
        return LasyClass.INSTANCE;
    }

    private static class LasyClass {
        private static DesHelperECB INSTANCE = new DesHelperECB();
    }

    private DesHelperECB() {
    }

    /* 加解密统一使用的编码方式 */
    public final static String codeType = "utf-8";

    /* 秘钥 (8 bytes) */
    private static final String KEY = "YOUR_DES";
    private static final String DES = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /** Base64 of the encrypted text, or null when encryption fails. */
    public String encrypt(String sSrc) {
        String value = null;
        try {
            DESKeySpec keySpec = new DESKeySpec(KEY.getBytes(codeType));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(DES);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(keySpec));
            byte[] encrypted = cipher.doFinal(sSrc.getBytes(codeType));
            value = new String(new Base64().encode(encrypted), codeType);
        } catch (Exception ex) {
            System.out.println("encrypt:" + ex.getMessage());
        }
        return value;
    }
}
