package cn.jiguang.config;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.logging.Logger2;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.util.StringDecoder;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Server configuration.
 */
public class ServerConfig {
    
    // Default server hosts
    public static final String defaultHostA;
    public static final String defaultHostB;
    public static final String defaultHostC;
    public static final String defaultHostD;
    
    // Fallback hosts
    public static final String fallbackHostA;
    public static final String fallbackHostB;
    public static final String fallbackHostC;
    public static final String fallbackHostD;
    
    // Default ports mapping for primary hosts
    private static final LinkedHashMap<String, Integer> defaultPorts = new LinkedHashMap<>();
    // Default ports mapping for fallback hosts
    private static final LinkedHashMap<String, Integer> fallbackPorts;
    
    // Default primary and secondary hosts
    public static final String defaultIp = StringDecoder.decode(new byte[]{});
    public static final String defaultIpBackup = StringDecoder.decode(new byte[]{});
    
    // Default tertiary host
    public static final String defaultTertiaryHost = StringDecoder.decode(new byte[]{});
    
    static {
        // Initialize default hosts
        defaultHostA = StringDecoder.decode(new byte[]{});
        defaultHostB = StringDecoder.decode(new byte[]{});
        defaultHostC = StringDecoder.decode(new byte[]{});
        defaultHostD = StringDecoder.decode(new byte[]{});
        
        // Setup default ports (19000)
        defaultPorts.put(defaultHostA, 19000);
        defaultPorts.put(defaultHostB, 19000);
        defaultPorts.put(defaultHostC, 19000);
        defaultPorts.put(defaultHostD, 19000);
        
        // Initialize fallback hosts
        fallbackHostA = StringDecoder.decode(new byte[]{});
        fallbackHostB = StringDecoder.decode(new byte[]{});
        fallbackHostC = StringDecoder.decode(new byte[]{});
        fallbackHostD = StringDecoder.decode(new byte[]{});
        
        fallbackPorts = new LinkedHashMap<>();
        try {
            // Setup fallback ports (19000)
            fallbackPorts.put(fallbackHostA, 19000);
            fallbackPorts.put(fallbackHostB, 19000);
            fallbackPorts.put(fallbackHostC, 19000);
            fallbackPorts.put(fallbackHostD, 19000);
        } catch (Throwable unused) {
            // Silent catch
        }
    }

    // Host that overrides the connect address when set
    public static String testIp;
    public static String testHost;
    // Port that overrides the connect port when positive
    public static int testPort = 0;
    public static int testHostPort = 0;
    
    // Test environment ports for default servers
    private static final LinkedHashMap<String, Integer> testDefaultPorts = new LinkedHashMap<>();
    // Test environment ports for fallback servers
    private static final LinkedHashMap<String, Integer> testFallbackPorts = new LinkedHashMap<>();
    
    // Test environment addresses
    private static String testPrimaryAddress = "";
    private static String testSecondaryAddress = "";
    private static String testTertiaryAddress = "";
    private static String testQuaternaryAddress = "";
    
    /**
     * Get primary server host
     * @param context Application context
     * @return Primary host address
     */
    public static String getPrimaryHost(Context context) {
        // Check if test environment and test address is set
        if (JCoreManager.isTestEnv() && !TextUtils.isEmpty(testPrimaryAddress)) {
            return testPrimaryAddress;
        }
        // Get from stored configuration
        String configuredHost = ConfigStore.getStringValue(context, ConfigItem.stringSettingL());
        if (!TextUtils.isEmpty(configuredHost)) {
            return configuredHost;
        }
        // Return default
        return defaultIp;
    }
    
    /**
     * Get secondary server host
     * @param context Application context
     * @return Secondary host address
     */
    public static String getSecondaryHost(Context context) {
        // Check if test environment and test address is set
        if (JCoreManager.isTestEnv() && !TextUtils.isEmpty(testSecondaryAddress)) {
            return testSecondaryAddress;
        }
        // Get from stored configuration
        String configuredHost = ConfigStore.getStringValue(context, ConfigItem.stringSettingM());
        if (!TextUtils.isEmpty(configuredHost)) {
            return configuredHost;
        }
        // Return default
        return defaultIpBackup;
    }
    
    /**
     * Get default host ports mapping
     * @return Map of host to port
     */
    public static LinkedHashMap<String, Integer> getDefaultPorts() {
        if (JCoreManager.isTestEnv()) {
            LinkedHashMap<String, Integer> testPorts = testDefaultPorts;
            if (!testPorts.isEmpty()) {
                return testPorts;
            }
        }
        return defaultPorts;
    }
    
    /**
     * Get fallback host ports mapping
     * @return Map of host to port
     */
    public static LinkedHashMap<String, Integer> getFallbackPorts() {
        if (JCoreManager.isTestEnv()) {
            LinkedHashMap<String, Integer> testPorts = testFallbackPorts;
            if (!testPorts.isEmpty()) {
                return testPorts;
            }
        }
        return fallbackPorts;
    }
    
    /**
     * Apply server configuration from JSON string
     * @param context Application context
     * @param jsonConfig JSON configuration string
     */
    public static void applyServerConfig(Context context, String jsonConfig) {
        String tempStr2 = NPStringFog.decode("");
        String logMessage2 = NPStringFog.decode("");
        String TAG = NPStringFog.decode("");
        String secondaryStr = tempStr2;
        String primaryStr = logMessage2;
        
        if (TextUtils.isEmpty(jsonConfig)) {
            Logger2.warn(TAG, NPStringFog.decode(""));
            return;
        }
        
        Logger2.debug(TAG, new StringBuilder(NPStringFog.decode("")).append(jsonConfig).toString());
        
        try {
            JSONObject configJson = new JSONObject(jsonConfig);
            
            // Update secondary host
            String primaryValue = configJson.optString(NPStringFog.decode(""));
            Logger2.debug(TAG, new StringBuilder(primaryStr).append(primaryValue.toString()).toString());
            if (!TextUtils.isEmpty(primaryValue)) {
                ConfigItem<String> primarySetting = ConfigItem.stringSettingM();
                ConfigItem<String> configValue = primarySetting.withValue(primaryValue);
                ConfigStore.save(context, configValue);
            }
            
            // Update primary host
            String secondaryValue = configJson.optString(NPStringFog.decode(""));
            Logger2.debug(TAG, new StringBuilder(secondaryStr).append(secondaryValue.toString()).toString());
            if (!TextUtils.isEmpty(secondaryValue)) {
                ConfigItem<String> secondarySetting = ConfigItem.stringSettingL();
                ConfigItem<String> configValue = secondarySetting.withValue(secondaryValue);
                ConfigStore.save(context, configValue);
            }
            
        } catch (Throwable ignored) {
            // Silent catch
        }
    }
    
    /**
     * Get tertiary server host
     * @return Tertiary host address
     */
    public static String getTertiaryHost() {
        if (JCoreManager.isTestEnv() && !TextUtils.isEmpty(testTertiaryAddress)) {
            return testTertiaryAddress;
        }
        return defaultTertiaryHost;
    }
    
    /**
     * Get quaternary server host
     * @return Quaternary host address
     */
    public static String getQuaternaryHost() {
        if (JCoreManager.isTestEnv() && !TextUtils.isEmpty(testQuaternaryAddress)) {
            return testQuaternaryAddress;
        }
        return "";
    }
}
