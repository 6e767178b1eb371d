/*
 * Generates random ints below a bound and random byte arrays, both from one shared SecureRandom.
 */
package cn.jiguang.aw;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.SecureRandom;

public class ImagePipeline {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static int nextRandomInt(int bound) {
        // SecureRandom.nextInt needs a positive bound; a bound of 5 yields 0 to 4.
        if (bound <= 0) {
            throw new IllegalArgumentException(NPStringFog.decode(""));
        }
        return RANDOM.nextInt(bound);
    }

    public static byte[] randomBytes(int length) {
        // A negative length throws NegativeArraySizeException, and zero returns an empty array.
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
