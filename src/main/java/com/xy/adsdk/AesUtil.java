package com.xy.adsdk;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密: AES/CBC/PKCS5Padding; the 16-byte key is the MD5 of the key string and the 16-byte
 * IV the MD5 of the salt (or iv) string. The cipher text's text form is Base64Codec's.
 */
public class AesUtil {

    public static String encrypt(String text, String key, String salt) throws Exception {
        return Base64Codec.encode(cipher(Cipher.ENCRYPT_MODE, key, salt).doFinal(text.getBytes("UTF-8")));
    }

    public static String decrypt(String text, String key, String iv) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64Codec.decode(text)), "UTF-8");
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5(key), "AES"), new IvParameterSpec(md5(iv)));
        return cipher;
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
    }
}
