/*
 * Small encoding and crypto helpers over UTF-8 strings: Base64 of text, AES in CBC mode without
 * padding that encrypts to and decrypts from Base64 text, and a lowercase hex MD5 digest. The AES
 * methods take the key and IV as strings and use their UTF-8 bytes directly. They report any
 * failure by returning null instead of throwing.
 */
package com.welnedor.feedback.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class EncryptUtil {
    public static final String ALGORITHM = "AES";

    /**
     * With NOPADDING, the UTF-8 input to encryptAES and the Base64-decoded input to decryptAES
     * must be a multiple of 16 bytes long. Otherwise doFinal throws and the method returns null.
     */
    public static final String CIPHER_TRANSFORMATION = "AES/CBC/NOPADDING";

    public static String base64(String message) {
        return Base64.encodeToString(message.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * AES解密
     *
     * @param key     秘钥
     * @param data    初始向量
     * @param content 要解密的数据
     */
    public static String decryptAES(String key, String data, String content) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            // The key's UTF-8 bytes are the raw AES key, so the key must come to 16, 24 or 32
            // bytes. The IV string must come to exactly 16 bytes.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(UTF_8), ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(data.getBytes(UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            // No padding is stripped after decryption, so any filler bytes used to reach a block
            // boundary remain in the returned string.
            byte[] temp = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            content = new String(temp, UTF_8);
        } catch (Exception ignore) {
            return null;
        }

        return content;
    }

    /**
     * AES加密
     *
     * @param key     加密key
     * @param data    加密向量
     * @param content 要加密的数据
     */
    public static String encryptAES(String key, String data, String content) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(UTF_8), ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(data.getBytes(UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
            byte[] temp = cipher.doFinal(content.getBytes(UTF_8));
            content = Base64.encodeToString(temp, Base64.NO_WRAP);
        } catch (Exception ignore) {
            return null;
        }

        return content;
    }

    /**
     * MD5摘要
     *
     * @param str 要计算摘要的内容
     */
    public static String md5(String str) {
        // Null or empty input returns the empty string, not the digest of empty input.
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(str.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();

            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, and single-digit
                // hex is zero-padded, for example 10 becomes 0a. The result is therefore always 32
                // hex characters.
                int value = b & 0xff;
                String tmp = Integer.toHexString(value);

                if (tmp.length() == 1) {
                    tmp = "0" + tmp;
                }

                sb.append(tmp);
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
