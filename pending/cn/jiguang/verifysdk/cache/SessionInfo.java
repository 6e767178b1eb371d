/*
 * Holds a static token and a ready flag; each getter returns a token-based value only while ready
 * is true, and a decoded fallback string otherwise.
 */
package cn.jiguang.verifysdk.cache;

import com.quaronia.eqnqt.np.NPStringFog;

public class SessionInfo {
    private static String token;
    private static boolean ready;

    public static String getTokenLabel() {
        if (ready) {
            // The label and text getters build their result the same way, from the token and a
            // decoded string.
            return kotlin.collections.unsigned.a_2.p(new StringBuilder(), token, NPStringFog.decode(""));
        }
        return NPStringFog.decode("");
    }

    public static String getToken() {
        if (ready) {
            return token;
        }
        return NPStringFog.decode("");
    }

    public static String getTokenText() {
        if (ready) {
            return kotlin.collections.unsigned.a_2.p(new StringBuilder(), token, NPStringFog.decode(""));
        }
        return NPStringFog.decode("");
    }
}
