/*
 * String helpers for Base64 decoding, hex encoding of bytes, regex stripping, blank tests and hex
 * digests. md5 hashes with the algorithm named by AesUtils.digestAlgorithm and formats the digest
 * through toHex.
 */
package cn.jiguang.util2;

import android.util.Base64;

import cn.jiguang.codec.StringCodec;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DigestUtils {

    /**
     * Lookup table that appendHexByte indexes with nibble values 0 to 15.
     */
    public static final String hexChars = StringCodec.decode(new byte[]{});

    public static String base64Decode(String text) {
        // Flag 2 is Base64.NO_WRAP. Both the input bytes and the output text use the platform
        // default charset.
        return new String(Base64.decode(text.getBytes(), 2));
    }

    /**
     * Null gives an empty string; otherwise each byte becomes two table characters, so 16 bytes
     * give 32.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            StringBuffer buffer = new StringBuffer(bytes.length * 2);
            byte[] items = bytes;
            int count = bytes.length;

            for(int index = 0; index < count; ++index) {
                byte value = items[index];
                appendHexByte(buffer, value);
            }

            return buffer.toString();
        }
    }

    private static void appendHexByte(StringBuffer buffer, byte value) {
        // The mask removes sign extension: byte -1 (0xFF) shifts to -1, and -1 & 15 is 15, so both
        // nibbles index entry 15.
        buffer.append(hexChars.charAt(value >> 4 & 15));
        buffer.append(hexChars.charAt(value & 15));
    }

    /**
     * Null, empty or whitespace-only input returns an empty string; otherwise every match of the
     * pattern is deleted.
     */
    public static String stripPattern(String text) {
        if (isBlank(text)) {
            return "";
        } else {
            Pattern pattern = Pattern.compile(NPStringFog.decode(""));
            Matcher matcher = pattern.matcher(text);
            return matcher.replaceAll("");
        }
    }

    public static boolean isBlank(String text) {
        if (text == null) {
            return true;
        } else if (text.length() == 0) {
            return true;
        } else {
            return text.trim().length() == 0;
        }
    }

    /**
     * Null or empty input, or any digest failure, returns null. The text is hashed using the
     * default charset's bytes.
     */
    public static String md5(String text) {
        try {
            if (text == null || "".equals(text)) {
                return null;
            }

            MessageDigest digest = MessageDigest.getInstance(AesUtils.digestAlgorithm);
            digest.update(text.getBytes());
            text = toHex(digest.digest());
        } catch (Throwable e) {
            return null;
        }

        return text;
    }
}
