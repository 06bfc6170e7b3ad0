/*
 * Two string helpers: AES-CBC decryption of Base64 text and hex-encoded message digests, with MD5
 * as a shortcut.
 */
package app.net;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtils {
    /**
     * Key and IV are the UTF-8 bytes of the strings, so the key needs 16, 24 or 32 bytes and the
     * IV 16; a 32-character MD5 hex gives an AES-256 key. Without padding, the decrypted bytes
     * come back as they are. Any failure, such as bad Base64 or wrong lengths, returns the input
     * unchanged.
     */
    public static String decryptAes(String key, String iv, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NOPADDING");
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decoded = Base64.decode(data, Base64.NO_WRAP);
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            return data;
        }
    }

    public static String md5(String str) {
        return digest2("MD5", str);
    }

    public static String digest2(String algorithm, String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance(algorithm);
            instance.update(input.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte value : instance.digest()) {
                // Masking with 255 maps a negative byte into 0..255, so -1 becomes ff; a single
                // digit such as a gets a leading zero, giving MD5 32 characters.
                String hex = Integer.toHexString(value & 255);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                stringBuilder.append(hex);
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
