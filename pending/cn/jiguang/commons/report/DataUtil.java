package cn.jiguang.commons.report;

import android.text.TextUtils;
import android.util.Base64;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataUtil {
    private static Class<?> reflectClass;
    private static Method reflectMethod;

    public static String toStringSafe(Object value) {
        if (value == null) {
            return NPStringFog.decode("");
        } else {
            return !(value instanceof CharSequence) && !(value instanceof Number) && !(value instanceof Boolean)
                    ? new StringBuilder(NPStringFog.decode("")).append(value.getClass().getSimpleName())
                            .append(NPStringFog.decode("")).toString()
                    : String.valueOf(value);
        }
    }

    public static String stripIllegalChars(String text) {
        return TextUtils.isEmpty(text) ? "" : Pattern.compile(NPStringFog.decode("")).matcher(text).replaceAll("");
    }

    public static boolean isNotEmpty(Object value) {
        if (value == null) {
            return false;
        } else if (value instanceof Collection) {
            return !((Collection) value).isEmpty();
        } else if (value instanceof Map) {
            return !((Map) value).isEmpty();
        } else if (value instanceof JSONObject) {
            return ((JSONObject) value).length() > 0;
        } else if (value instanceof JSONArray) {
            return ((JSONArray) value).length() > 0;
        } else if (value instanceof String) {
            return !TextUtils.isEmpty((CharSequence) value);
        } else if (value.getClass().isArray()) {
            if (value instanceof Object[]) {
                return ((Object[]) value).length > 0;
            } else if (value instanceof int[]) {
                return ((int[]) value).length > 0;
            } else if (value instanceof long[]) {
                return ((long[]) value).length > 0;
            } else if (value instanceof double[]) {
                return ((double[]) value).length > 0;
            } else if (value instanceof float[]) {
                return ((float[]) value).length > 0;
            } else if (value instanceof boolean[]) {
                return ((boolean[]) value).length > 0;
            } else if (value instanceof byte[]) {
                return ((byte[]) value).length > 0;
            } else if (value instanceof char[]) {
                return ((char[]) value).length > 0;
            } else if (value instanceof short[]) {
                return ((short[]) value).length > 0;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        if (data != null && data.length != 0) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutput = null;

            try {
                gzipOutput = new GZIPOutputStream(output);
                gzipOutput.write(data);
                gzipOutput.close();
                return output.toByteArray();
            } finally {
                closeQuietly(output);
                closeQuietly(gzipOutput);
            }
        } else {
            return data;
        }
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        if (data != null && data.length != 0) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            InputStream gzipInput = null;

            try {
                gzipInput = new GZIPInputStream(input);
                byte[] buffer = new byte[256];

                while (true) {
                    int read = gzipInput.read(buffer);
                    if (read < 0) {
                        return output.toByteArray();
                    }

                    output.write(buffer, 0, read);
                }
            } finally {
                closeQuietly(output);
                closeQuietly(input);
                closeQuietly(gzipInput);
            }
        } else {
            return data;
        }
    }

    public static String encodeString(String text, boolean flag) {
        try {
            byte[] compressed = gzip(text.getBytes(NPStringFog.decode("")));
            String key = CipherConfig.KEY;
            return Base64.encodeToString(CipherUtil.cipher(compressed, key, key, true), 2);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String invokeReflective(String name, String defaultValue) {
        try {
            String result;
            if (reflectClass == null) {
                reflectClass = Class.forName(NPStringFog.decode(""));
            }

            if (reflectMethod == null) {
                reflectMethod = reflectClass.getMethod(NPStringFog.decode(""), new Class[]{String.class, String.class});
            }

            result = (String) reflectMethod.invoke((Object) null, new Object[]{name, defaultValue});
            return result;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static String decodeString(String text, boolean flag) {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            try {
                byte[] decompressed = gunzip(Base64.decode(text, 2));
                String key = CipherConfig.KEY;
                byte[] decrypted = CipherUtil.cipher(decompressed, key, key, false);
                return new String(decrypted);
            } catch (Throwable e) {
                return "";
            }
        }
    }

    public static ArrayList<JSONArray> splitJsonArray(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() != 0) {
            try {
                JSONArray chunk = new JSONArray();
                ArrayList<JSONArray> chunks = new ArrayList<>();
                int chunkSize = 0;

                for (int idx = 0; idx < jsonArray.length(); ++idx) {
                    JSONObject item = jsonArray.optJSONObject(idx);
                    if (item != null && item.length() != 0) {
                        int itemSize = item.toString().getBytes(NPStringFog.decode("")).length;
                        chunkSize += itemSize;
                        if (chunkSize > 102400) {
                            if (chunk.length() > 0) {
                                chunks.add(chunk);
                            }

                            chunk = new JSONArray();
                            chunk.put(item);
                            chunkSize = itemSize;
                        } else {
                            chunk.put(item);
                        }
                    }
                }

                if (chunk.length() > 0) {
                    chunks.add(chunk);
                }

                return chunks;
            } catch (Throwable e) {
                return null;
            }
        } else {
            return null;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }

    }

    /**
     * 字符串逐字符异或 0x1dba5fda，再次调用即可还原
     */
    public static String xorString(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ 0x1dba5fda);
        }
        return new String(chars);
    }

    public static Map<String, String> jsonToMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();

        try {
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                String value = (String) jsonObject.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
        }

        return map;
    }

    public static boolean isMatching(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        try {
            return Pattern.compile(NPStringFog.decode("")).matcher(s).matches();
        } catch (Throwable e) {
            return true;
        }
    }
}
