/*
 * Converts byte arrays to uppercase hex text and back, and turns strings into bytes through a
 * named charset. For even-length hex input, hexToBytes reverses toHexString.
 */
package cn.jiguang.verifysdk.operator.auth.net;

import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

public class HexUtils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String toHexString(byte[] data) {
        if (data != null && data.length != 0) {
            StringBuilder r = new StringBuilder();

            for (int i = 0; i < data.length; ++i) {
                // The right shift sign-extends negative bytes, so masking with 15 is needed. For
                // example, byte 0xAB (-85) gives 10 and then 11, which appends "AB".
                r.append(HEX_DIGITS[(data[i] >> 4 & 15)]);
                r.append(HEX_DIGITS[(data[i] & 15)]);
            }

            return r.toString();
        } else {
            return "";
        }
    }

    public static byte[] toBytes(String text) {
        byte[] result = new byte[0];

        try {
            // If anything fails, the error is logged and an empty array is returned rather than
            // null.
            return text.getBytes(NPStringFog.decode(""));
        } catch (Throwable e) {
            VerifyLog.notice(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
        }

        return result;
    }

    public static byte[] hexToBytes(String hexString) {
        if (hexString == null) {
            return null;
        }

        char[] hexs = hexString.toCharArray();
        // Integer division means an odd-length input drops its last character.
        byte[] bytes = new byte[hexs.length / 2];
        int n;
        for (int i = 0; i < bytes.length; i++) {
            n = Character.digit(hexs[2 * i], 16) << 4;
            n |= Character.digit(hexs[2 * i + 1], 16);
            // Folds 128..255 into the signed byte range: "FF" gives 255, which is stored as -1.
            if (n > 127) {
                n -= 256;
            }
            bytes[i] = (byte) (n);
        }

        return bytes;
    }
}
