/*
 * Loads one fixed property from a classpath properties resource chosen by key and remembers the
 * answer per key in a process-wide singleton. loadProperty first checks the concurrent map, then
 * reads the resource built from a base path, the key and a suffix. A missing resource, a read
 * failure or an absent property yields a fixed default, which is cached too.
 */
package app.bindings;

import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import model.LocaleTag;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class PropertyCache {

    public static final LocaleTag logConfig = new LocaleTag(NPStringFog.decode(""), "", 4);
    public static final PropertyCache instance = new PropertyCache();
    public final ConcurrentHashMap cache = new ConcurrentHashMap<String, String>();

    public final String loadProperty(String key) {
        PropertyCache cache = this;
        String result = null;
        InputStream inputStream = null;
        String logTag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        String basePath = NPStringFog.decode("");
        Preconditions.checkNotEmptyWithMessage(key, NPStringFog.decode(""));
        // values already loaded, by key
        ConcurrentHashMap propertyCache = cache.cache;
        if (propertyCache.containsKey(key)) {
            return (String) propertyCache.get(key);
        }
        Properties properties = new Properties();
        try {
            inputStream = PropertyCache.class.getResourceAsStream(new StringBuilder(basePath).append(key).append(NPStringFog.decode("")).toString());
            if (inputStream != null) {
                properties.load(inputStream);
                result = properties.getProperty(NPStringFog.decode(""), (String) null);
                String description = new StringBuilder().append(key).append(NPStringFog.decode("")).append(result).toString();
                // Levels 2, 5 and 3 are Log.VERBOSE, Log.WARN and Log.DEBUG. Each message is
                // formatted and logged only when that level is enabled for the configured tag.
                if (Log.isLoggable(PropertyCache.logConfig.tag, 2)) {
                    description = PropertyCache.logConfig.format(description);
                    Log.v(logTag, description);
                }
            } else {
                String description = new StringBuilder(prefix).append(key).toString();
                if (Log.isLoggable(PropertyCache.logConfig.tag, 5)) {
                    description = PropertyCache.logConfig.format(description);
                    Log.w(logTag, description);
                }
            }
        } catch (IOException ioException) {
            // A read error leaves result null, so the default below is used and cached.
            PropertyCache.logConfig.log(logTag, new StringBuilder(prefix).append(key).toString(), ioException);
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException ioException) { }
        }

        if (result == null) {
            if (Log.isLoggable(PropertyCache.logConfig.tag, 3)) {
                result = NPStringFog.decode("");
                result = PropertyCache.logConfig.format(result);
                Log.d(logTag, result);
            } 
            // The debug message only reports the fallback; result is then overwritten with the
            // default in every case.
            result = NPStringFog.decode("");
        } 
        
        // Concurrent first calls for one key can each load the resource, and the later put
        // replaces the earlier.
        cache.cache.put(key, result);

        return result;
    }
}
