/*
 * Provides AES-CBC encryption and decryption with Base64 transport, MD5 hex digests and a random
 * nonce string. decrypt Base64-decodes its input and derives a 32-character key from the MD5 hex
 * of a fixed string. It then runs aes256cbc in decrypt mode with a constant IV. Encryption returns
 * Base64 and decryption returns UTF-8 text, and failures in the crypto calls come back as null
 * rather than as exceptions.
 */
package com.welnedor.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.random.Random;

public class Encryption {


    public static String aes256cbc(String str, String key, String iv, boolean encryption) {
        return aes256cbc(str.getBytes(StandardCharsets.UTF_8), key, iv, encryption);
    }

    /**
     * No padding is applied, so the input must be a whole number of 16-byte blocks; otherwise
     * doFinal throws IllegalBlockSizeException and null is returned. The key's UTF-8 bytes must be
     * 16, 24 or 32 long and the IV's exactly 16; a 32-character MD5 hex string gives a 32-byte
     * AES-256 key.
     */
    public static String aes256cbc(byte[] bytes, String key, String iv, boolean encryption) {
        try {
            SecretKey secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            String transformation = "AES/CBC/NOPADDING";
            Cipher cipher = Cipher.getInstance(transformation);

            AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            cipher.init(encryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKey, algorithmParameterSpec);
            byte[] result = cipher.doFinal(bytes);
            return encryption ? Base64.encodeToString(result, Base64.NO_WRAP) : new String(result, StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException ex) {
            return null;
        }
    }

    public static String decrypt(String str) {

        byte[] bytes = Base64.decode(str, Base64.NO_WRAP);

        // the AES key is the MD5 hex of a slice of this secret
        String s = "ENCRYPTION_KEY_PLACEHOLDER_0000".substring(4, 25);

        // The 16-character IV string yields the 16 bytes that CBC needs.
        return aes256cbc(bytes, md5(s), "0000000000000000", false);
    }


    public static String md5(String str) {
        return md5(str, false);
    }

    /**
     * Null or empty input gives null; otherwise the string's bytes in the platform default charset
     * are hashed.
     */
    public static String md5(String str, boolean isUpperCase) {
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            return md5(str.getBytes(), isUpperCase);
        }
    }

    public static String md5(byte[] bytes) {
        return md5(bytes, false);
    }

    public static String md5(byte[] bytes, boolean isUpperCase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] digestBytes = digest.digest(bytes);
            StringBuilder sb = new StringBuilder();

            for (byte digestByte : digestBytes) {
                // Masking with 255 turns a signed byte into 0..255, so -1 becomes 255 and prints
                // "ff". Single digits get a leading zero, so 10 prints "0a", and the 16-byte
                // digest always yields 32 characters.
                int value = digestByte & 255;
                String hexString = Integer.toHexString(value);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            String result = sb.toString();
            if (!isUpperCase) {
                return result;
            }
            return result.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Returns the decimal text of a double in [0, 1) from Kotlin's default random source.
     */
    public static String randomNonce() {
        return String.valueOf(Random.Default.nextDouble());
    }
}
