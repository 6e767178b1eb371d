/*
 * Collects device and network facts and keeps small values across runs, turning every failure into
 * a default instead of throwing it. Four preference helpers share one private SharedPreferences
 * file. getCachedIdIfFresh reads a timestamp and a string through them, and getChannelId uses that
 * string to choose between two forms of a value from Helper.cepahsul. getCacheFile, writeCacheFile
 * and readCacheFile share one file under the app's files directory, which writeCacheFile creates
 * when it is absent. getNetworkType turns the active connection into a label,
 * getNetworkTypeOrDefault adjusts it with isMobileDataEnabled, and getOperatorType matches the SIM
 * operator code against three tables.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.Helper;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceHelper {

    /**
     * Fixed byte arrays used as xorDecode inputs; in this class only emptyKeyB and emptyKeyC are
     * read, as the search text and the replacement text in getChannelId.
     */
    public static final byte[] emptyKeyA = {};
    public static final byte[] emptyKeyB = {};
    public static final byte[] emptyKeyC = {};
    /**
     * Operator code tables searched by getOperatorType; its loops use fixed bounds of 5, 3 and 3,
     * so resizing an array needs the matching loop bound changed too.
     */
    public static final String[] mobileOperators = new String[]{NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")};
    public static final String[] unicomOperators = new String[]{NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")};
    public static final String[] telecomOperators = new String[]{NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")};
    public static final byte[] emptyKeyG = new byte[]{};
    public static final byte[] emptyKeyH = new byte[]{};
    public static final byte[] emptyKeyI = new byte[]{};
    public static final byte[] emptyKeyJ = new byte[]{};
    public static final byte[] emptyKeyK = new byte[]{};
    public static final byte[] emptyKeyL = new byte[]{};
    public static final byte[] emptyKeyM = new byte[]{};
    public static final byte[] emptyKeyN = new byte[]{};
    public static final byte[] emptyKeyO = new byte[]{};
    public static final byte[] emptyKeyP = new byte[]{};
    public static final byte[] emptyKeyQ = new byte[]{};
    public static final byte[] emptyKeyR = new byte[]{};
    public static final byte[] emptyKeyS = new byte[]{};
    public static final byte[] emptyKeyT = new byte[]{};

    /**
     * Returns 0 for a null context, an empty key, an absent entry or any exception, so a caller
     * cannot tell a stored 0 from a missing value.
     */
    public static long getLongPref(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                // Mode 0 is Context.MODE_PRIVATE; all four preference helpers open the same file
                // name, so their keys share one namespace and must not collide.
                SharedPreferences preferences = context.getSharedPreferences(NPStringFog.decode(""), 0);
                return preferences.getLong(key, 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0L;
    }

    /**
     * Same guards as getLongPref, but the caller's defaultValue is returned on every failure path
     * as well as for an absent key.
     */
    public static String getStringPref(Context context, String key, String defaultValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(NPStringFog.decode(""), 0);
                return preferences.getString(key, defaultValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    public static JSONObject buildInfoJson(int code, String message) {
        return buildJson(code, message);
    }

    /**
     * Makes sure the cache file exists, then overwrites it with content. If creating it fails,
     * including when context is null, file becomes null and writeFile does nothing, so the content
     * is dropped without an error.
     */
    public static void writeCacheFile(Context context, String content) {
        File file = getCacheFile(context);
        if (file == null || !file.exists()) {
            try {
                // Uses the same directory path and file name as getCacheFile, so both methods
                // refer to the same file.
                String dirPath = context.getFilesDir() + NPStringFog.decode("");
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                file = new File(dir, NPStringFog.decode(""));
                // Removes anything already at this path so that createNewFile starts from an empty
                // file.
                if (file.exists()) {
                    file.delete();
                }

                file.createNewFile();
            } catch (Exception e) {
                file = null;
                e.printStackTrace();
            }
        }

        writeFile(file, content);
    }

    /**
     * Replaces the whole file because append is false; null or empty content writes "", which
     * truncates the file to zero length. A missing file is not created here.
     */
    public static void writeFile(File file, String content) {
        if (file != null && file.exists()) {
            FileWriter fileWriter = null;
            BufferedWriter writer = null;

            try {
                fileWriter = new FileWriter(file, false);
                writer = new BufferedWriter(fileWriter);
                writer.write(TextUtils.isEmpty(content) ? "" : content);
                writer.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each close has its own try, so a failure while closing the BufferedWriter still
                // lets the FileWriter be closed.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    /**
     * Reads two hex characters per byte, and an odd trailing character is dropped. Example: "ab"
     * gives 10<<4|11 = 171, which is above 127, so 256 is subtracted and -85 is stored.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        } else {
            char[] chars = hex.toCharArray();
            int length = chars.length / 2;
            byte[] bytes = new byte[length];

            for(int index = 0; index < length; ++index) {
                int value = Character.digit(chars[index * 2], 16) << 4 | Character.digit(chars[index * 2 + 1], 16);
                if (value > 127) {
                    value += -256;
                }

                bytes[index] = (byte)value;
            }

            return bytes;
        }
    }

    /**
     * Puts code and message under two fixed keys; a JSONException is printed, and the partly
     * filled object is still returned.
     */
    public static JSONObject buildJson(int code, String message) {
        JSONObject json = new JSONObject();

        try {
            json.put(NPStringFog.decode(""), code);
            json.put(NPStringFog.decode(""), message);
            if (!TextUtils.isEmpty(null)) {
                json.put(NPStringFog.decode(""), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Returns the file only when both the directory and the file exist. Otherwise it returns null,
     * including when a null context makes getFilesDir throw.
     */
    public static File getCacheFile(Context context) {
        try {
            String dirPath = context.getFilesDir() + NPStringFog.decode("");
            File dir = new File(dirPath);
            if (dir.exists()) {
                File file = new File(dir, NPStringFog.decode(""));
                if (file.exists()) {
                    return file;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns a label for the active connection: Wi-Fi, a mobile generation from 1 to 4, one
     * shared label for no connection or unknown, or the raw subtype as a number when it is not in
     * the table.
     */
    public static String getNetworkType(Context context) {
        // -101 marks Wi-Fi, -1 no usable connection, otherwise the mobile subtype
        int networkType;
        try {
            NetworkInfo info;
            if (context == null) {
                info = null;
            } else {
                info = ((ConnectivityManager)context.getSystemService(NPStringFog.decode(""))).getActiveNetworkInfo();
            }

            // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE; other transports,
            // and any exception, become 0 and so share the no-connection label.
            if (info != null && info.isAvailable() && info.isConnected()) {
                int type = info.getType();
                if (type == 1) {
                    networkType = -101;
                } else if (type == 0) {
                    networkType = info.getSubtype();
                } else {
                    networkType = 0;
                }
            } else {
                networkType = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            networkType = 0;
        }

        // Group the mobile subtypes into generations 1 to 4
        if (networkType != -101 && networkType != -1) {
            // Values are TelephonyManager network subtypes. For example LTE (13) becomes 3 and NR
            // (20) becomes 4. An unlisted subtype keeps its value: 0 then shares the -1 label,
            // while 21 would be returned as "21".
            switch(networkType) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                case 16:
                    networkType = 1;
                    break;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                case 17:
                    networkType = 2;
                    break;
                case 13:
                case 18:
                case 19:
                    networkType = 3;
                    break;
                case 20:
                    networkType = 4;
                    break;
                default:
                    break;
            }
        }

        switch(networkType) {
            case -101:
                return NPStringFog.decode("");
            case -1:
            case 0:
                return NPStringFog.decode("");
            case 1:
                return NPStringFog.decode("");
            case 2:
                return NPStringFog.decode("");
            case 3:
                return NPStringFog.decode("");
            case 4:
                return NPStringFog.decode("");
            default:
                return Integer.toString(networkType);
        }
    }

    /**
     * commit() writes synchronously, so the value is stored before the method returns; a null
     * context or an empty key writes nothing.
     */
    public static void putLongPref(Context context, String key, long value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(NPStringFog.decode(""), 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong(key, value).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same guards and synchronous commit as putLongPref, for string values.
     */
    public static void putStringPref(Context context, String key, String value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(NPStringFog.decode(""), 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces one specific label from getNetworkType with another only when isMobileDataEnabled
     * returns true; every other label is returned unchanged.
     */
    public static String getNetworkTypeOrDefault(Context context) {
        String networkType = getNetworkType(context);
        return networkType != null && networkType.equals(NPStringFog.decode("")) && isMobileDataEnabled(context) ? NPStringFog.decode("") : networkType;
    }

    /**
     * Concatenates the file's lines. readLine drops line terminators, so multi-line content comes
     * back joined without separators. A missing file gives "", and a read error returns whatever
     * was read before it.
     */
    public static String readCacheFile(Context context) {
        File file = getCacheFile(context);
        StringBuilder builder = new StringBuilder();
        if (file != null && file.exists()) {
            FileInputStream stream = null;
            InputStreamReader streamReader = null;
            BufferedReader reader = null;

            try {
                stream = new FileInputStream(file);
                streamReader = new InputStreamReader(stream);
                reader = new BufferedReader(streamReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (streamReader != null) {
                    try {
                        streamReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Builds two candidates from Helper.cepahsul(true): the plain value, and a copy in which the
     * xorDecode of emptyKeyB is replaced by the xorDecode of emptyKeyC.
     */
    public static String getChannelId(Context context) {
        String cachedId = getCachedIdIfFresh(context);
        String cepahsul=Helper.cepahsul(true);
        String s=Helper.cepahsul(true).replace(XorCipher.xorDecode(emptyKeyB), XorCipher.xorDecode(emptyKeyC));
        // The altered copy is returned only when a fresh cached id exists, differs from the first
        // constant and equals the second. An expired or absent id is null, so it yields the plain
        // value.
        if (TextUtils.isEmpty(cachedId) || cachedId.equals(NPStringFog.decode("")) || !cachedId.equals(NPStringFog.decode(""))) {
            return cepahsul;
        }

        return s;
    }

    /**
     * Returns the stored id only while its stored timestamp falls inside the two-day window, and
     * otherwise returns null.
     */
    public static String getCachedIdIfFresh(Context context) {
        long now = System.currentTimeMillis();
        String cachedId = null;

        Long savedTime;
        try {
            savedTime = getLongPref(context, NPStringFog.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
            savedTime = null;
        }

        // The cached value is only used for two days
        if (now - savedTime > 172800000L) {
            return null;
        } else {
            try {
                cachedId = getStringPref(context, NPStringFog.decode(""), null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return cachedId;
        }
    }

    /**
     * Returns one of three operator labels for the SIM operator code, or a fallback label when no
     * table matches.
     */
    public static String getOperatorType(Context context) {
        String simOperator = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(NPStringFog.decode(""));
            simOperator = telephonyManager.getSimOperator();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // An empty code, including the null left when the TelephonyManager lookup fails, is
        // replaced by a default code before matching.
        if (TextUtils.isEmpty(simOperator)) {
            simOperator = NPStringFog.decode("");
        }

        if (simOperator != null) {
            // Tables are checked in the order unicom, mobile, telecom, and the first match wins,
            // so a code listed in two tables takes the earlier table's label.
            for (int index = 0; index < 3; index++) {
                if (simOperator.equals(unicomOperators[index])) {
                    return NPStringFog.decode("");
                }
            }

            for (int index = 0; index < 5; index++) {
                if (simOperator.equals(mobileOperators[index])) {
                    return NPStringFog.decode("");
                }
            }

            for (int index = 0; index < 3; index++) {
                if (simOperator.equals(telecomOperators[index])) {
                    return NPStringFog.decode("");
                }
            }
        }

        return NPStringFog.decode("");
    }

    /**
     * Reports true whenever the state cannot be read: a null context, a failing service lookup or
     * any reflection error.
     */
    public static boolean isMobileDataEnabled(Context context) {
        if (context == null) {
            return true;
        }

        ConnectivityManager manager;
        try {
            manager = (ConnectivityManager)context.getApplicationContext().getSystemService(NPStringFog.decode(""));
        } catch (Throwable e) {
            Logger2.d(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return true;
        }

        // Reads a hidden ConnectivityManager getter by reflection; true when it cannot be read
        String methodName = NPStringFog.decode("");
        try {
            Method method = ConnectivityManager.class.getDeclaredMethod(methodName);
            method.setAccessible(true);
            // A null result from the getter fails when unboxed, and the catch below then returns
            // true as well.
            return (Boolean)method.invoke(manager);
        } catch (Throwable e) {
            Logger2.d(NPStringFog.decode(""), NPStringFog.decode(""), e);
            return true;
        }
    }

    /**
     * True only when an active network exists and its type is TYPE_MOBILE (0). Unlike
     * getNetworkType, this method catches nothing, so a failing service lookup throws to the
     * caller.
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info;
        if (context == null) {
            info = null;
        } else {
            info = ((ConnectivityManager)context.getSystemService(NPStringFog.decode(""))).getActiveNetworkInfo();
        }

        return info != null && info.getType() == 0;
    }
}
