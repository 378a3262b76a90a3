/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 */
package nd.sdp.android.im.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（十六进制小写）
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String hash(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // %02x pads each byte to two digits and prints negative bytes unsigned, so 0x0a
            // becomes 0a and -1 becomes ff.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
