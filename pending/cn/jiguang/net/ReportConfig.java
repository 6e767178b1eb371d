package cn.jiguang.net;

import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.jiguang.logging.Logger2;

public class ReportConfig {
    LinkedHashSet<HostPort> fifthSet;
    LinkedHashSet<HostPort> firstSet;
    LinkedHashSet<HostPort> fourthSet;
    boolean enabled;
    JSONObject extra;
    LinkedHashSet<HostPort> secondSet;
    int sampleSize;
    int maxSize;
    int minSize;
    LinkedHashSet<HostPort> thirdSet;
    transient HostPort lastEntry;

    private LinkedHashSet<HostPort> parseSet(JSONObject json, String key) {
        HostPort parse;
        LinkedHashSet<HostPort> hostPorts = new LinkedHashSet<>();
        try {
            JSONArray array = json.optJSONArray(key);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    parse = HostPort.parse(array.optString(i, null));
                    if (parse != null && parse.isValid()) {
                        hostPorts.add(parse);
                    }
                }
            }
        } catch (Throwable e) {
        }
        return hostPorts;
    }

    public boolean isEmpty() {
        LinkedHashSet<HostPort> hostPorts = this.firstSet;
        if (hostPorts == null || hostPorts.isEmpty()) {
            hostPorts = this.secondSet;
            if (hostPorts == null || hostPorts.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public ReportConfig(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject json = new JSONObject(str);
                this.firstSet = parseSet(json, NPStringFog.decode(""));
                this.secondSet = parseSet(json, NPStringFog.decode(""));
                this.thirdSet = parseSet(json, NPStringFog.decode(""));
                this.fourthSet = parseSet(json, NPStringFog.decode(""));
                this.fifthSet = parseSet(json, NPStringFog.decode(""));
                this.enabled = json.optBoolean(NPStringFog.decode(""));
                this.extra = json.optJSONObject(NPStringFog.decode(""));
                this.sampleSize = json.optInt(NPStringFog.decode(""), 0);
                this.maxSize = json.optInt(NPStringFog.decode(""), 0);
                this.minSize = json.optInt(NPStringFog.decode(""), 0);
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + json.toString(2));
            }
        } catch (Throwable e) {
        }
    }
}
