/*
 * Missing part of the beacon kit com.midarel.beacon.kit, which the first commit bundles only in part
 * and no registry serves: byte, crypto and Eddystone helpers, written from their callers.
 *
 * Crypto parameters (chosen here; the first commit holds only the placeholder keys):
 * - HMacSHA512: HMAC-SHA512 keyed with the UTF-8 bytes of the key string.
 * - decrypt_AES_256: the cipher text is Base64; AES-256 in ECB mode with PKCS5 padding, keyed with
 *   the SHA-256 of the UTF-8 secret. The plain text must be the 40 hex characters of a key followed
 *   by the expiry in hex seconds; anything else counts as a failure (null).
 * encodeUrl follows the Eddystone-URL compression (scheme prefixes 0-3, expansions 0-13).
 */
package com.midarel.beacon.kit;

import android.util.Base64;

import com.midarel.beacon.kit.constants.SecureBroadcastInterval;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MidarelUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String[] URL_SCHEMES = {"http://www.", "https://www.", "http://", "https://"};
    private static final String[] URL_EXPANSIONS = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/",
            ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};
    /**
     * SecureBroadcastInterval各值对应的秒数，按声明顺序
     */
    private static final int[] SECURE_BROADCAST_SECONDS = {0, 5, 60, 3600, 86400};

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * 十六进制字符串转字节数组；长度为奇数或含非十六进制字符时返回null
     */
    public static byte[] HexString2Bytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    public static byte[] HMacSHA512(byte[] data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA512"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt_AES_256(String cipherText, String secret) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            String plainText = new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), UTF_8);
            return plainText.matches("[0-9a-fA-F]{41,48}") ? plainText : null;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Eddystone-URL压缩编码；没有可识别的协议头或含不可编码字符时返回null
     */
    public static byte[] encodeUrl(String url) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = -1;
        for (int scheme = 0; scheme < URL_SCHEMES.length && i < 0; scheme++) {
            if (url.startsWith(URL_SCHEMES[scheme])) {
                out.write(scheme);
                i = URL_SCHEMES[scheme].length();
            }
        }
        if (i < 0) {
            return null;
        }
        while (i < url.length()) {
            int expansion = 0;
            while (expansion < URL_EXPANSIONS.length && !url.startsWith(URL_EXPANSIONS[expansion], i)) {
                expansion++;
            }
            if (expansion < URL_EXPANSIONS.length) {
                out.write(expansion);
                i += URL_EXPANSIONS[expansion].length();
            } else {
                char c = url.charAt(i++);
                if (c <= 0x20 || c >= 0x7f) {
                    return null;
                }
                out.write(c);
            }
        }
        return out.toByteArray();
    }

    public static SecureBroadcastInterval getSecureBroadcastInterval(int seconds) {
        for (int i = 0; i < SECURE_BROADCAST_SECONDS.length; i++) {
            if (SECURE_BROADCAST_SECONDS[i] == seconds) {
                return SecureBroadcastInterval.values()[i];
            }
        }
        return SecureBroadcastInterval.UNKNOWN;
    }

    public static int getSecureBroadcastIntervalInt(SecureBroadcastInterval secureBroadcastInterval) {
        return SECURE_BROADCAST_SECONDS[secureBroadcastInterval.ordinal()];
    }
}
