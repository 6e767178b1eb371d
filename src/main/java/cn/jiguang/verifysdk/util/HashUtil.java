/*
 * Produces hex digests of strings and offers two small string checks. digestCharsHex and
 * hashStringHex both run a MessageDigest over the input and render each byte as two hex
 * characters. Both prepend a fixed string before single-digit values. They differ in how text
 * becomes bytes: digestCharsHex keeps the low 8 bits of each char, while hashStringHex encodes
 * with a named charset. Both return an empty string on failure instead of throwing.
 */
package cn.jiguang.verifysdk.util;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashUtil {

    public static String digestCharsHex(String parseStr) {
        try {
            MessageDigest digest;
            digest=  MessageDigest.getInstance(NPStringFog.decode(""));
            char[] arr = parseStr.toCharArray();
            byte[] byteArr = new byte[arr.length];
            for (int i = 0; i < arr.length; i++) {
                // The cast keeps only the low 8 bits, e.g. 0xE9 stays 0xE9 but 0x20AC becomes
                // 0xAC, so characters above 0xFF can produce the same bytes.
                byteArr[i] = (byte) arr[i];
            }
            byte[] bytes = digest.digest(byteArr);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking turns a signed byte into 0..255, e.g. -1 becomes 255, which prints as
                // "ff".
                int temp = bytes[i] & 0xff;
                // Values 0..15 give one hex digit, e.g. 10 gives "a", so the prefix is appended
                // first to keep each byte two characters wide.
                if (temp < 16) {
                    sb.append(NPStringFog.decode(""));
                }
                sb.append(Integer.toHexString(temp));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHexString(byte[] bytes){
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String temp = Integer.toHexString(bytes[i] & 0xff);
            if (temp.length() == 1) {
                sb.append(NPStringFog.decode(""));
            }
            sb.append(temp);
        }
        return sb.toString();
    }
    /**
     * Checks whether the specified String is null or contains only whitespace.
     *
     * @return true if the String is null or blank
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        return str.trim().length() == 0;
    }

    public static boolean matchesPattern(String str) {
        Pattern re;
        // The pattern is compiled on every call, and matches() requires the whole string to fit,
        // not just a substring.
        re = Pattern.compile(NPStringFog.decode(""));
        Matcher matcher = re.matcher(str);
        return matcher.matches();
    }
    public static String hashStringHex(String parseStr) {
        try {
            MessageDigest digest;
            digest = MessageDigest.getInstance(NPStringFog.decode(""));
            digest.update(parseStr.getBytes(NPStringFog.decode("")));
            byte messageDigest[] = digest.digest();
            return toHexString(messageDigest);

        } catch (NoSuchAlgorithmException |UnsupportedEncodingException e) {
            // A missing algorithm or charset prints a stack trace, while any other Throwable, such
            // as one from a null input, is swallowed; both fall through to the empty string.
            e.printStackTrace();
        }catch (Throwable e){

        }
        return "";
    }
}
