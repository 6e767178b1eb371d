/*
 * Reads a byte array from a Bundle as an 8-byte id, a 2-byte length and that many UTF bytes, and
 * returns those bytes parsed as a JSONObject, or null on any failure.
 */
package cn.jiguang.commons.report;

import android.os.Bundle;

import com.quaronia.eqnqt.np.NPStringFog;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public final class BundleParser {

    private static long counter = 1L;
    private static long messageId = 0L;

    // Layout: 8-byte message id, 2-byte length, then the JSON bytes.
    public static JSONObject parseBundle(Bundle bundle) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            byte[] data = bundle.getByteArray(NPStringFog.decode(""));
            ByteBuffer buffer = ByteBuffer.wrap(data);

            // Kept in the static messageId, so each call overwrites the id left by the previous
            // bundle.
            messageId = buffer.getLong();

            // getShort is signed, so a length above 32767 reads as negative; the array allocation
            // then throws, and the catch returns null.
            short length = buffer.getShort();
            byte[] jsonBytes = new byte[length];
            buffer.get(jsonBytes);

            String jsonString = new String(jsonBytes, NPStringFog.decode(""));
            Logger2.debug(tag, prefix.concat(jsonString));

            return new JSONObject(jsonString);
        } catch (Throwable e) {
            cn.jiguang.log.ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
        }
    }
}
