/*
 * Builds a random string of the requested length, drawing each character with SecureRandom from a
 * fixed 36-character alphabet; a length of zero or less gives an empty string.
 */
package cn.jiguang.verifysdk.util;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.SecureRandom;
import java.util.Random;

public class RandomStringUtil {
    public static String randomString(int lens){
        Random random=new SecureRandom();
        StringBuilder sb=new StringBuilder();
        for (int i = 0; i < lens; i++) {
            // nextInt(36) returns 0..35, so the alphabet string needs at least 36 characters for
            // charAt to stay in range.
            int rdGet=random.nextInt(36);
            sb.append(NPStringFog.decode("").charAt(rdGet));
        }
        return sb.toString()    ;
    }
}
