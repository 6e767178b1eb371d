/*
 * Decodes byte arrays by XOR against XOR_KEY and builds a String using the platform default
 * charset.
 */
package app.analytics;

import com.quaronia.eqnqt.np.NPStringFog;

import java.nio.charset.Charset;

public abstract class XorCipher {
    public static final byte[] XOR_KEY;

    static {
        Charset.forName(NPStringFog.decode(""));
        XOR_KEY = new byte[]{};
    }

    /**
     * Every key byte is applied to every position, so the result equals XOR with the XOR of all
     * key bytes; key {0x12, 0x34} acts as 0x26. Null input is caught and returns "".
     */
    public static String xorDecode(byte[] input) {
        try {
            int length = input.length;
            byte[] output = new byte[length];

            for(int index = 0; index < length; ++index) {
                output[index] = input[index];
                byte[] key= XOR_KEY;
                int keyLength = key.length;

                for(int keyIndex = 0; keyIndex < keyLength; ++keyIndex) {
                    output[index] = (byte)(key[keyIndex] ^ output[index]);
                }
            }

            return new String(output);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }
}
