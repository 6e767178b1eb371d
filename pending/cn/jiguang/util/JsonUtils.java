/*
 * Small helpers over org.json objects: pretty printing with a compact fallback, copying a chosen
 * subset of keys, shallow merging, and measuring serialized size.
 */
package cn.jiguang.util;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    
    public static String toPrettyString(JSONObject jsonObject) {
        if (jsonObject == null) {
            return NPStringFog.decode("");
        }
        try {
            // Indents each nested level by two spaces; if that formatting throws, the single-line
            // form is returned instead.
            return jsonObject.toString(2);
        } catch (JSONException e) {
            return jsonObject.toString();
        }
    }
    
    public static JSONObject copyKeys(JSONObject source, Set<String> keysToExtract) {
        JSONObject result = new JSONObject();

        if (keysToExtract == null || keysToExtract.isEmpty()) {
            return result;
        }

        for (String key : keysToExtract) {
            try {
                // opt gives null for a missing key, and put with a null value stores nothing, so
                // keys absent from source are also absent from the result.
                Object value = source.opt(key);
                result.put(key, value);
            } catch (JSONException ignored) {
            }
        }

        return result;
    }
    
    public static void mergeInto(JSONObject target, JSONObject source) {
        if (source == null || source.length() == 0 || target == null) {
            return;
        }

        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object value = source.get(key);
                // Keys already in target are overwritten by the source values; a failure on one
                // key skips only that key.
                target.put(key, value);
            } catch (JSONException ignored) {
            }
        }
    }
    
    public static int getByteLength(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return 0;
        }
        
        try {
            String jsonString = jsonObject.toString();
            // The size is the length of the bytes HashUtils.getBytesSafely makes from the compact
            // string; any failure reports 0, the same as null or empty input.
            return HashUtils.getBytesSafely(jsonString).length;
        } catch (Throwable e) {
            return 0;
        }
    }
    
    public static boolean isEmpty(JSONObject jsonObject) {
        return jsonObject == null || jsonObject.length() == 0;
    }
}
