/*
 * Holds one report's fields through chained setters and stores them encrypted with
 * PushInitializer.bytesToken. upload saves appKey, extra, sessionId, deviceToken and timestamp as
 * JSON in config item C. saveToCache later reads that item back, adds type and payload and writes
 * the result to a file, which loadFromCache decrypts. saveToCache does nothing until upload has
 * stored a value.
 */
package cn.jiguang.deviceinfo;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.util.CipherUtil;
import cn.jiguang.util.DeviceIdManager;
import cn.jiguang.util.FileUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public class ReportEntry {
    private int type;
    private String payload;
    private String extra;
    private String sessionId;
    private String appKey;
    private long timestamp;
    private String deviceToken;

    /**
     * Each setter returns this so calls can chain, e.g. new
     * ReportEntry().setType(1).setPayload(p).
     */
    public ReportEntry setType(int type) {
        this.type = type;
        return this;
    }

    public ReportEntry setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    public ReportEntry setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public ReportEntry setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public ReportEntry setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public ReportEntry setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public ReportEntry setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    /**
     * Any failure, including bad JSON or a decryption error, is caught and ignored, and then no
     * file is written.
     */
    public void saveToCache(Context context) {
        try {
            ConfigItem item = ConfigItem.stringSettingC();
            String orig = ConfigStore.getStored(context, item);
            // Without a value saved by upload there is nothing to extend, so no file is written.
            if (TextUtils.isEmpty(orig)) {
                Logger2.debug(NPStringFog.decode("") , NPStringFog.decode(""));
                return;
            }
            orig = CipherUtil.decryptString(orig, PushInitializer.bytesToken);

            // Changes only this object's appKey; the JSON below comes from the stored value and
            // keeps its own key.
            setAppKey(DeviceIdManager.source);
            JSONObject json = new JSONObject(orig);
            json.put(NPStringFog.decode("") , type);
            json.put(NPStringFog.decode("") , payload);

            String encrypted = CipherUtil.encryptString(json.toString(), PushInitializer.bytesToken);
            // An empty encryption result leaves the existing file untouched.
            if (!TextUtils.isEmpty(encrypted)) {
                FileUtils.writeTextAtomicByName(NPStringFog.decode("") , encrypted);
            }

            Logger2.debug(NPStringFog.decode("") , NPStringFog.decode("") + json);
        } catch (Throwable t) { }
    }

    /**
     * Returns the decrypted JSON text, or "" when the file content is empty or decryption yields
     * an empty value.
     */
    public String loadFromCache(Context context) {
        String encryptedContent = FileUtils.readFile(NPStringFog.decode(""));
        if (TextUtils.isEmpty(encryptedContent)) {
            Logger2.debug(NPStringFog.decode("") , NPStringFog.decode(""));
            return "";
        }
        
        String content = CipherUtil.decryptString(encryptedContent, PushInitializer.bytesToken);
        Logger2.debug(NPStringFog.decode("") , NPStringFog.decode("") + content);
        
        if (!TextUtils.isEmpty(content)) {
            return content;
        }
        
        return "";
    }

    /**
     * Each call replaces item C with a new JSON object that does not include type or payload.
     * Failures are caught and ignored, which leaves the previous value of item C in place.
     */
    public void upload(Context context) {
        try {
            ConfigItem item = ConfigItem.stringSettingC();
            JSONObject json = new JSONObject();
            json.put(NPStringFog.decode("") , appKey);
            json.put(NPStringFog.decode("") , extra);
            json.put(NPStringFog.decode(""), sessionId);
            json.put(NPStringFog.decode("") , deviceToken);
            json.put(NPStringFog.decode(""), timestamp);
            
            String encrypted = CipherUtil.encryptString(json.toString(), PushInitializer.bytesToken);
            ConfigStore.putItems(context, (ConfigItem) item.withValue(encrypted));
        } catch (Throwable t) { }
    }

    @Override
    public String toString() {
        return NPStringFog.decode("") + appKey + NPStringFog.decode("") + type + NPStringFog.decode("") + extra + NPStringFog.decode("") + sessionId + NPStringFog.decode("") + deviceToken + NPStringFog.decode("") + timestamp + NPStringFog.decode("") +  payload + NPStringFog.decode("");
    }
}
