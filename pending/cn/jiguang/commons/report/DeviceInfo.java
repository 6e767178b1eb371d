/*
 * Gathers device attributes for reporting: null-safe reads of Build fields, display and locale
 * figures from the application context, system property lookups through DataUtil reflection and
 * ShellUtil commands, and a hashed DRM property. buildDeviceInfoJson ties these together: for each
 * entry of the static fieldNameMap it runs a shell command, extracts marked substrings from the
 * output, and stores the result under the mapped JSON name. It also concatenates every value plus
 * several ConfigStore entries into one string and stores that string's hash as a final field. The
 * static initializer fills fieldNameMap, whitelistedKeys, ignoredValues and dateFormat before any
 * method reads them.
 */
package cn.jiguang.commons.report;

import android.media.MediaDrm;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import util.StringFormatter;
import cn.jiguang.log.ErrorLogger;

public final class DeviceInfo {
	
	/**
	 * Prefix placed before each fieldNameMap key to form the shell command in buildDeviceInfoJson.
	 */
	private static final byte[] keyPrefixBytes = new byte[] {};
	/**
	 * Prefix placed before a key to form the command in readPropertyValue.
	 */
	private static final byte[] listPrefixBytes = new byte[] {};
	/**
	 * Keys of fieldNameMap: each is appended to a command prefix, and the map supplies the JSON
	 * field name its extracted value is stored under.
	 */
	private static final String infoKeyC = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyD = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyE = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyF = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyG = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyH = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyI = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyJ = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyK = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyL = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyM = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyN = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyO = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyP = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyQ = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyR = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyS = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyT = ByteDecoder.decode(new byte[] {});
	private static final String infoKeyU = ByteDecoder.decode(new byte[] {});
	
	/**
	 * Iteration follows HashMap order, not the put order below, and that order decides the
	 * sequence in which values enter the digest string.
	 */
	private static Map<String,String> fieldNameMap = new HashMap<String,String>();
	/**
	 * Keys for which buildDeviceInfoJson skips the extra readPropertyValue lookup.
	 */
	private static List<String> whitelistedKeys = new ArrayList<String>();
	/**
	 * Substrings that make readPropertyValue stop and return null as soon as one is found in a
	 * tagged line.
	 */
	private static List<String> ignoredValues; 
	private static SimpleDateFormat dateFormat;
	/**
	 * 365*24*60*60*1000 = 31,536,000,000 ms, beyond int range; the leading 365L makes the whole
	 * product long arithmetic.
	 */
	private static long oneYearMillis = 365L * 24 * 60 * 60 * 1000L;	// 一年时间
	
	static {
		// Runs once at class load, so these collections are filled before any static method reads
		// them.
		ignoredValues = new ArrayList<String>();
		ignoredValues.add(NPStringFog.decode(""));
		
		dateFormat = new SimpleDateFormat(NPStringFog.decode(""));
		fieldNameMap.put(infoKeyC, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyD, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyE, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyF, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyG, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyH, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyI, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyJ, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyK, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyL, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyM, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyN, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyO, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyP, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyQ, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyR, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyS, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyT, NPStringFog.decode(""));
		fieldNameMap.put(infoKeyU, NPStringFog.decode(""));
		
		whitelistedKeys.add(infoKeyD);
		whitelistedKeys.add(infoKeyH);
		
	}
	
	/**
	 * 获取设备型号，无返回空串 ""
	 *
	 */
	public static String getModel() {
		String s = Build.MODEL;
        return s != null ? s : "";
	}
	
	/**
	 * 读取命令输出中的日期值，仅当与当前时间相差超过一年时返回
	 */
	private static String readPropertyValue(String key) {
		// One command is built from the list prefix and the key.
		List<String> lines = ShellUtil.runCommand(new String[] {ByteDecoder.decode(listPrefixBytes) + key}, 1);
		// Only lines starting with the tag are considered, and the first one whose parsed date
		// lies more than a year from now is returned.
		for (String s : lines) {
			String tag = NPStringFog.decode("");
			if (!s.startsWith(tag)) {
				continue;
			}
			try {
				// The tag is stripped before the ignore check, so an ignored marker in the rest of
				// the text ends the whole lookup with null, not just this line.
				s = s.replace(tag, "").trim();
				for (String ignore : ignoredValues) {
					if (s.contains(ignore)) {
						return null;
					}
				}
				// A parse failure lands in the catch and the scan moves on to the next line.
				long t = dateFormat.parse(s).getTime();
				long now = System.currentTimeMillis();
				// Example: a time 400 days before now differs by 34,560,000,000 ms, above the
				// one-year limit, so the string is returned; one 200 days away is skipped.
				if ((Math.abs(t - now) > oneYearMillis)) {
					return s;
				}
			} catch (Throwable ex) {
				// pass
			}
		}
		// Null when no line qualifies, including when the command produces no lines.
		return null;
	}
	
	/**
	 * 获取设备制造商，无返回空串 ""
	 *
	 */
	public static String getManufacturer() {
        String s = Build.MANUFACTURER;
        return s != null ? s : "";
	}
	
	/**
	 * 获取产品名称，无返回空串 ""
	 *
	 */
	public static String getProduct() {
        String s = Build.PRODUCT;
        return s != null ? s : "";
	}
	
	/**
	 * 获取设备品牌，无返回空串 ""
	 *
	 */
	public static String getBrand() {
        String s = Build.BRAND;
        return s != null ? s : "";
	}
	
	/**
	 * 获取操作系统版本，无返回空串 ""
	 *
	 */
	public static String getOsVersion() {
        String s = Build.VERSION.RELEASE;
        return s != null ? s : "";
	}
	
	/**
	 * 获取系统的指纹信息，无返回空串 ""
	 *
	 */
	public static String getFingerprint() {
        String s = Build.FINGERPRINT;
        return s != null ? s : "";
	}
	
	/**
	 * 获取支持的 ABI 列表，返回 JSONArray
	 */
	public static JSONArray getSupportedAbis() {
		JSONArray array = new JSONArray();
        String[] abis = Build.SUPPORTED_ABIS;
        for (String abi : abis) {
            array.put(abi);
        }
        return array;
	}
	
	/**
	 * 返回 Settings.Secure 中的设置值，无返回空串 ""
	 *
	 */
	public static String getSecureSetting() {
		// Reads one Settings.Secure value through the application context's content resolver; a
		// missing setting gives the empty string.
		String s = Settings.Secure.getString(AppContext.get().getContentResolver(),
                NPStringFog.decode(""));
        return s != null ? s : "";
	}
	
	/**
	 * 获取屏幕分辨率
	 * 
	 */
	public static String getScreenResolution() {
		// Current display metrics are used, so width and height follow the current orientation.
		int width = AppContext.get().getResources().getDisplayMetrics().widthPixels;
		int height = AppContext.get().getResources().getDisplayMetrics().heightPixels;
		return width + NPStringFog.decode("") + height;
	}
	
	/**
	 * 设备时区偏移（按小时）
	 *
	 */
	public static String getTimeZoneOffset() {
		// The raw offset leaves out daylight saving, and integer division drops partial hours:
		// UTC+5:30 (19,800,000 ms) gives 5 and UTC-3:30 gives -3.
		long r = TimeZone.getDefault().getRawOffset();
		long h = r / (60L * 60L * 1000L);

		String fragment = NPStringFog.decode("");
		// Positive and negative hours are each joined with a different decoded piece, zero is
		// printed bare, and a final replace swaps one decoded substring for the negative fragment.
		return (h > 0 ? StringFormatter.join(h, NPStringFog.decode("")) : 
				h < 0 ? StringFormatter.join(h, fragment) : h + "").replace(NPStringFog.decode(""), fragment);
	}
	
	/**
	 * 基带版本
	 *
	 */
	public static String getBasebandVersion() {
		String TAG = NPStringFog.decode("");
        String propertyKey = NPStringFog.decode("");
        String version;
        try {
        	// Sources are tried in order and the first non-empty one wins: radio version,
        	// reflective property, four fallback keys, then the first line of a shell command for
        	// the same property.
        	version = Build.getRadioVersion();
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
            
            version = DataUtil.invokeReflective(propertyKey, "");
            if (!TextUtils.isEmpty(version)) {
                return version;
            }

            String[] modemList = {
                    NPStringFog.decode(""),
                    NPStringFog.decode(""),
                    NPStringFog.decode(""),
                    NPStringFog.decode("")
            };
            for (String modem : modemList) {
            	version = DataUtil.invokeReflective(modem, "");
                if (!TextUtils.isEmpty(version)) {
					return version;
                }
            }

            // Only the first output line is used; the null and empty checks keep get(0) from
            // failing.
            List<String> lines = ShellUtil.runCommand(new String[]{NPStringFog.decode(""), propertyKey}, 1);
            if (lines != null && !lines.isEmpty()) {
                version = lines.get(0);
                if (!TextUtils.isEmpty(version)) {
                    return version;
                }
            }

            Logger2.warnMessage(TAG, NPStringFog.decode(""));
            return "";
        } catch (Throwable t) {
            // Errors are logged and fall through to the empty return below.
            ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")), TAG);
        }
        return "";
	}
	
	/**
	 * 屏幕尺寸，单位英寸(inch)
	 *
	 */
	public static String getScreenSize() {
        DisplayMetrics dm = AppContext.get().getResources().getDisplayMetrics();
        // Pixels divided by dots per inch give physical inches on each axis, and the diagonal is
        // their Pythagorean sum: 1080/400 = 2.7 and 2340/400 = 5.85 give sqrt(7.29 + 34.22) ≈
        // 6.44.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
		// Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale is.
		return String.format(Locale.ENGLISH, NPStringFog.decode(""), screenInches);
	}
	
	/**
	 * 获取字体缩放比
	 *
	 */
	public static String getFontScale() {
		// The font scale is returned as a float string such as 1.0 or 1.15.
		return String.valueOf(AppContext.get().getResources().getConfiguration().fontScale);
	}
	
	/**
	 * 获取设备语言区域
	 */
	public static String getLocale() {
        Locale locale = AppContext.get().getResources().getConfiguration().locale;
        
		return locale != null ? locale.toString() : "";
	}
	
	/**
	 * 按设备制造商读取 ROM 版本
	 *
	 */
	public static String getRomVersion() {
		// A property key is chosen by case-insensitive substring match on the manufacturer, and
		// branches are checked in order, so an earlier match wins; an empty manufacturer gives the
		// empty string.
		String manufacturer = getManufacturer();
		if (TextUtils.isEmpty(manufacturer)) {
			return "";
		}
		String lowerCase = manufacturer.toLowerCase();

		if (lowerCase.contains(NPStringFog.decode(""))) {
			// A non-empty result from this first property gets a decoded label in front; otherwise
			// a second property is read and returned without a label.
			String romVersion = DataUtil.invokeReflective(NPStringFog.decode(""), "");
			if (!TextUtils.isEmpty(romVersion)) {
				return StringFormatter.concat(NPStringFog.decode(""), romVersion);
			}
			return DataUtil.invokeReflective(NPStringFog.decode(""), "");
		} else {
			boolean matchesShared = lowerCase.contains(NPStringFog.decode(""));
			// 两个分支共用同一个属性键
			String sharedKey = NPStringFog.decode("");
			if (matchesShared) {
				return DataUtil.invokeReflective(sharedKey, "");
			}

			if (lowerCase.contains(NPStringFog.decode("")) || lowerCase.contains(NPStringFog.decode(""))) {
				return DataUtil.invokeReflective(NPStringFog.decode(""), "");
			}

			if (lowerCase.contains(NPStringFog.decode(""))) {
				return DataUtil.invokeReflective(sharedKey, "");
			}

			if (lowerCase.contains(NPStringFog.decode("")) || lowerCase.contains(NPStringFog.decode(""))) {
				// The first property is returned if non-empty, otherwise the second property's
				// value, which may itself be empty.
				String osVersion = DataUtil.invokeReflective(NPStringFog.decode(""), "");
				if (!TextUtils.isEmpty(osVersion)) {
					return osVersion;
				}
				return DataUtil.invokeReflective(NPStringFog.decode(""), "");
			}

			if (lowerCase.contains(NPStringFog.decode(""))) {
				return DataUtil.invokeReflective(NPStringFog.decode(""), "");
			}

			if (lowerCase.contains(NPStringFog.decode(""))) {
				return DataUtil.invokeReflective(NPStringFog.decode(""), "");
			}
		}
		// Null, not the empty string, when no manufacturer branch matched, so callers must handle
		// both.
		return null;
	}
	
	public static String readFirstLine() {
		String line = null;
		// Only the first line of one fixed file is read; the result is null if the file is empty,
		// cannot be opened or fails to read.
		try (BufferedReader br = new BufferedReader(new FileReader(NPStringFog.decode("")))) {
			line = br.readLine();
		} catch (IOException ioException) {
			// 读取或关闭失败时返回已读到的内容
		}
		return line;
	}

	public static String getDrmId() {
		String format = NPStringFog.decode("");
		String drmId = "";
		// Scheme UUID built from two fixed 64-bit halves; if the MediaDrm constructor throws, the
		// outer catch leaves drmId empty.
		final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
		MediaDrm mediaDrm = null;
		try {
			mediaDrm = new MediaDrm(WIDEVINE_UUID);
			// A null or zero-length property leaves the result empty.
			byte[] wideVineId = mediaDrm.getPropertyByteArray(NPStringFog.decode(""));
			if (wideVineId != null && wideVineId.length > 0) {
				try {
					// A hex digest of the bytes is preferred; if it is empty or throws, each byte
					// is formatted with the decoded pattern and the pieces are concatenated
					// instead.
					drmId = HashUtils.digestThirdToHex(wideVineId);
					if (TextUtils.isEmpty(drmId)) {
						StringBuilder builder = new StringBuilder();
						for (byte b : wideVineId) {
							builder.append(String.format(format, b));
						}
						drmId = builder.toString();
					}
				} catch (Throwable t) {
					StringBuilder builder = new StringBuilder();
					for (byte b : wideVineId) {
						builder.append(String.format(format, b));
					}
					drmId = builder.toString();
				}
			}
		} catch (Throwable ignored) {

		} finally {
			// The release sits in finally, so the MediaDrm is freed whenever it was created, even
			// when reading the property throws.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && mediaDrm != null) {
				mediaDrm.release();
			} else if (mediaDrm != null) {
				mediaDrm.release();
			}
		}
		return drmId;
	}
	
	/**
     * 系统启动时间（毫秒时间戳）
     */
    public static String getBootTime() {
        // Wall-clock time minus time since boot (deep sleep included) gives the boot moment in
        // epoch ms, e.g. 1,700,000,000,000 − 3,600,000 = 1,699,996,400,000; a change to the system
        // clock shifts it.
        long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        return String.valueOf(bootTime);
    }
	
	/**
	 * 构建设备属性 JSON，并附带所有值的摘要
	 */
	public static JSONObject buildDeviceInfoJson() {
		try {
			JSONObject json = new JSONObject();
			StringBuilder sb = new StringBuilder();
			
			// Each key runs one command; output lines are scanned for two marker pairs, and the
			// text between each pair is appended, so one line may contribute twice.
			for (Map.Entry<String, String> entry : fieldNameMap.entrySet()) {
				String key = entry.getKey();
				List<String> lines = ShellUtil.runCommand(new String[] {ByteDecoder.decode(keyPrefixBytes) + key}, 1);
                StringBuilder tempBundles = new StringBuilder();
                for (String s : lines) {
                    int index = 0;
                    // Text starts 15 characters past the found start marker and ends at the end
                    // marker; because index stays 0, the check only rejects a missing marker (-1).
                    if (s.startsWith(NPStringFog.decode(""))) {
                        int start = s.indexOf(NPStringFog.decode(""));
                        int end = s.indexOf(NPStringFog.decode(""));
                        if (start >= index && end >= index) {
                            tempBundles.append(s.substring(15 + start, end));
                        }
                    }
                    // Any line containing the second marker contributes text from 3 characters
                    // past its start marker up to its end marker.
                    if (s.contains(NPStringFog.decode(""))) {
                        int start = s.indexOf(NPStringFog.decode(""));
                        int end = s.indexOf(NPStringFog.decode(""));
                        if (start >= index && end >= index) {
                            tempBundles.append(s.substring(3 + start, end));
                        }
                    }
				}
				String value = tempBundles.toString();
				// A null result from readPropertyValue is appended as the text "null" after the
				// separator.
				if (whitelistedKeys.contains(key) == false) {
					// 非白名单字段追加单独读取的日期值
					value += NPStringFog.decode("") + readPropertyValue(key);
				}
				sb.append(value);
				// The same value goes both into the digest input and under the mapped JSON name.
				json.put(entry.getValue(), value);
			}
			
			String config2004 = ConfigStore.getInstance().getString(2004, false);
			// Config 1013 feeds only the digest input, while 2004 and 1001 go into both the JSON
			// and the digest.
			sb.append(ConfigStore.getInstance().getString(1013, false));
			json.put(NPStringFog.decode(""), config2004);
			sb.append(config2004);
			
			String config1001 = ConfigStore.getInstance().getString(1001, false);
            json.put(NPStringFog.decode(""), config1001);
            sb.append(config1001);
            
			String config1900 = ConfigStore.getInstance().getString(1900, false);
			// Config 1900 is added to the JSON and the digest only when non-empty.
			if (!TextUtils.isEmpty(config1900)) {
				json.put(NPStringFog.decode(""), config1900);
	            sb.append(config1900);
			}
			
			// The hash covers the whole concatenation, so any change in a value, the map order or
			// the append order changes it.
			String digest = HashUtils.hashStringToHex(sb.toString());
            json.put(NPStringFog.decode(""), digest);
            
            return json;
            } catch (Throwable ignored) {
            }
		// Any exception, including one from a shell call or a substring, drops the partial object
		// and gives null.
		return null;
	}
	
}
