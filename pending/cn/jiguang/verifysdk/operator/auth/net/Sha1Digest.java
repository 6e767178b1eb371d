/*
 * Computes an HMAC over an 80-round block hash. pad appends a 0x80 marker, zeros and the bit
 * length to fill 64-byte blocks. update reads each block as 16 big-endian words and runs
 * processBlock on it, and digest writes the five state words out as 20 bytes. The static hmac
 * builds inner and outer key pads and hashes twice through one instance. state and words are
 * instance fields, so one instance must not be used by two threads at once.
 */
package cn.jiguang.verifysdk.operator.auth.net;

import android.text.TextUtils;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Locale;

public class Sha1Digest {
    private final int[] EMPTY;
    /**
     * Five 32-bit chaining words; digest serialises them into its 20-byte result.
     */
    private int[] state;
    /**
     * Message schedule: processBlock expands 16 words read from a block to 80 and zeroes them
     * after each block.
     */
    private int[] words;

    private int rotateLeft(int value, int bits) {
        // Only called with 1, 5 or 30, so the shift counts stay within 1..31.
        return value >>> 32 - bits | value << bits;
    }

    private int parity(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private int majority(int x, int y, int z) {
        // Bitwise majority: each result bit is set where at least two of x, y and z have it set.
        return x & (y | z) | y & z;
    }

    private int choose(int x, int y, int z) {
        // Bitwise select: where x has a 1 the bit comes from y, otherwise from z.
        return x & y | ~x & z;
    }

    /**
     * Unlike HexUtils.toHexString, returns null rather than "" for null or empty input.
     */
    public static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder("");
        if(data != null && data.length > 0) {
            for(int i = 0; i < data.length; ++i) {
                // Masking with 255 stops negative bytes from printing as eight digits, so -1
                // becomes "ff" and then "FF". Single-digit values get a leading 0, so 10 becomes
                // "0A".
                String hex = Integer.toHexString(data[i] & 255).toUpperCase(Locale.CHINA);
                if(hex.length() < 2) {
                    builder.append(0);
                }

                builder.append(hex);
            }

            return builder.toString();
        } else {
            return null;
        }
    }

    public byte[] digest(byte[] data) {
        this.update(data);
        byte[] result = new byte[20];

        for(int i = 0; i < this.state.length; ++i) {
            // Big-endian: state word i fills bytes 4i to 4i+3.
            this.writeInt(this.state[i], result, i * 4);
        }

        return result;
    }

    private int readInt(byte[] data, int offset) {
        return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
    }

    private void processBlock() {
        int i;
        // Each expanded word is the XOR of four earlier words rotated left by one bit.
        for(i = 16; i <= 79; ++i) {
            this.words[i] = this.rotateLeft(this.words[i - 3] ^ this.words[i - 8] ^ this.words[i - 14] ^ this.words[i - 16], 1);
        }

        int[] work = new int[5];

        for(i = 0; i < 5; ++i) {
            work[i] = this.state[i];
        }

        int temp;
        // The four groups of 20 rounds differ only in the mixing function and the added constant.
        // Each round shifts the working words down by one and rotates the second word by 30.
        for(i = 0; i <= 19; ++i) {
            temp = this.rotateLeft(work[0], 5) + this.choose(work[1], work[2], work[3]) + work[4] + this.words[i] + 1518500249;
            work[4] = work[3];
            work[3] = work[2];
            work[2] = this.rotateLeft(work[1], 30);
            work[1] = work[0];
            work[0] = temp;
        }

        for(i = 20; i <= 39; ++i) {
            temp = this.rotateLeft(work[0], 5) + this.parity(work[1], work[2], work[3]) + work[4] + this.words[i] + 1859775393;
            work[4] = work[3];
            work[3] = work[2];
            work[2] = this.rotateLeft(work[1], 30);
            work[1] = work[0];
            work[0] = temp;
        }

        for(i = 40; i <= 59; ++i) {
            temp = this.rotateLeft(work[0], 5) + this.majority(work[1], work[2], work[3]) + work[4] + this.words[i] + -1894007588;
            work[4] = work[3];
            work[3] = work[2];
            work[2] = this.rotateLeft(work[1], 30);
            work[1] = work[0];
            work[0] = temp;
        }

        for(i = 60; i <= 79; ++i) {
            temp = this.rotateLeft(work[0], 5) + this.parity(work[1], work[2], work[3]) + work[4] + this.words[i] + -899497514;
            work[4] = work[3];
            work[3] = work[2];
            work[2] = this.rotateLeft(work[1], 30);
            work[1] = work[0];
            work[0] = temp;
        }

        // The block's result is added to the state rather than replacing it, so each block chains
        // onto the previous one.
        for(i = 0; i < 5; ++i) {
            this.state[i] += work[i];
        }

        for(i = 0; i < this.words.length; ++i) {
            this.words[i] = 0;
        }

    }

    private void writeInt(int value, byte[] out, int offset) {
        out[offset] = (byte)(value >>> 24);
        out[offset + 1] = (byte)(value >>> 16);
        out[offset + 2] = (byte)(value >>> 8);
        out[offset + 3] = (byte)value;
    }

    public static byte[] hmac(String data, String key) {
        // A null or empty key is logged and null is returned, so callers must check the result.
        if (TextUtils.isEmpty(key)) {
            Log.d(NPStringFog.decode(""), NPStringFog.decode(""));
            return null;
        }

        byte[] ipad = new byte[64];
        byte[] opad = new byte[64];
        byte[] keyBlock = new byte[64];
        int keyLength = key.length();
        Sha1Digest digest = new Sha1Digest();
        int keyCharCount = key.length();
        byte[] keyBytes = HexUtils.toBytes(key);
        int i;
        // Keys longer than 64 characters are first hashed down to 20 bytes. The test counts
        // characters, not encoded bytes.
        if (keyCharCount > 64) {
            byte[] hashedKey = digest.digest(keyBytes);
            keyLength = hashedKey.length;

            for (i = 0; i < keyLength; ++i) {
                keyBlock[i] = hashedKey[i];
            }
        } else {
            for (i = 0; i < keyBytes.length; ++i) {
                keyBlock[i] = keyBytes[i];
            }
        }

        while (keyLength < 64) {
            keyBlock[keyLength] = 0;
            ++keyLength;
        }

        // XOR with 0x36 and 0x5C produces the inner and outer pads, which are prefixed to the
        // message and to the inner hash respectively.
        for (i = 0; i < 64; ++i) {
            ipad[i] = (byte) (keyBlock[i] ^ 0x36);
            opad[i] = (byte) (keyBlock[i] ^ 0x5C);
        }

        // H(K XOR opad, H(K XOR ipad, text))
        return digest.digest(concat(opad, digest.digest(concat(ipad,
                HexUtils.toBytes(data)))));
    }

    private byte[] pad(byte[] data) {
        int length = data.length;
        int remainder = length % 64;
        int zeroCount;
        int paddedLength;
        // Room is needed for the 0x80 byte and 8 length bytes. Remainder 3 gives 52 zeros and 64
        // bytes in total. Remainder 56 gives 63 zeros and 56+72=128 bytes. Remainder 60 gives 59
        // zeros and 128 bytes.
        if(remainder < 56) {
            zeroCount = 55 - remainder;
            paddedLength = length - remainder + 64;
        } else if(remainder == 56) {
            paddedLength = length + 72;
            zeroCount = 63;
        } else {
            zeroCount = 119 - remainder;
            paddedLength = length + 64 - remainder + 64;
        }

        byte[] padded = new byte[paddedLength];
        System.arraycopy(data, 0, padded, 0, length);
        int pos = length + 1;
        // -128 is 0x80, the single 1 bit that marks the end of the message.
        padded[length] = -128;

        // pos advances in the loop header and i in the body, so both move once per zero byte.
        for(int i = 0; i < zeroCount; ++pos) {
            padded[pos] = 0;
            ++i;
        }

        // The length is in bits and is written big-endian into the last 8 bytes. A 3-byte message
        // gives 24, stored as 0x18 in the final byte.
        long bitLength = length * 8L;
        padded[pos] = (byte)((int)(bitLength >> 56));
        ++pos;
        padded[pos] = (byte)((int)(255L & bitLength >> 48));
        ++pos;
        padded[pos] = (byte)((int)(255L & bitLength >> 40));
        ++pos;
        padded[pos] = (byte)((int)(255L & bitLength >> 32));
        ++pos;
        padded[pos] = (byte)((int)(255L & bitLength >> 24));
        ++pos;
        padded[pos] = (byte)((int)(255L & bitLength >> 16));
        ++pos;
        padded[pos] = (byte)((int)(255L & bitLength >> 8));
        ++pos;
        padded[pos] = (byte)((int)(255L & bitLength));
        return padded;
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] concat = new byte[first.length + second.length];

        int i;
        for(i = 0; i < first.length; ++i) {
            concat[i] = first[i];
        }

        for(i = 0; i < second.length; ++i) {
            concat[first.length + i] = second[i];
        }

        return concat;
    }

    private int update(byte[] data) {
        System.arraycopy(this.EMPTY, 0, this.state, 0, this.EMPTY.length);
        byte[] padded = this.pad(data);

        // pad always returns a multiple of 64 bytes, so every block read here is complete.
        for(int block = 0; block < padded.length / 64; ++block) {
            for(int i = 0; i < 16; ++i) {
                this.words[i] = this.readInt(padded, i * 4 + block * 64);
            }

            this.processBlock();
        }

        // Returns the digest size in bytes; digest ignores the value.
        return 20;
    }

    public Sha1Digest() {
        this.EMPTY = new int[]{};
        this.state = new int[5];
        this.words = new int[80];
    }
}
