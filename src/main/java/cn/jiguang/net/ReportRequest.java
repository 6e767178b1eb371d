package cn.jiguang.net;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportRequest {
    public String sdkVersion;
    public String appKey;
    public int type;
    public long sessionId;
    public long time;
    public double longitude;
    public double latitude;
    public String networkInfo;
    private int retryCount = 0;
    private int errorCount = 0;
    private int priority = 0;

    public ReportRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public JSONObject toJson(Set<String> set) {
        JSONObject json = new JSONObject();
        try {
            json.put(NPStringFog.decode(""), this.type);
            json.put(NPStringFog.decode(""), this.appKey);
            json.put(NPStringFog.decode(""), this.sdkVersion);
            json.put(NPStringFog.decode(""), 0);
            if (this.sessionId != 0) {
                json.put(NPStringFog.decode(""), this.sessionId);
            }
            if (this.networkInfo != null) {
                json.put(NPStringFog.decode(""), this.networkInfo);
            }
            if (isValidLocation(this.latitude, this.longitude)) {
                json.put(NPStringFog.decode(""), this.latitude);
                json.put(NPStringFog.decode(""), this.longitude);
                json.put(NPStringFog.decode(""), this.time);
            }
            if (!(set == null || set.isEmpty())) {
                JSONArray array = new JSONArray();
                for (String item : set) {
                    array.put(item);
                }
                json.put(NPStringFog.decode(""), array);
            }
            if (this.retryCount != 0) {
                json.put(NPStringFog.decode(""), this.retryCount);
            }
            if (this.errorCount != 0) {
                json.put(NPStringFog.decode(""), this.errorCount);
            }
            if (this.priority >= 0) {
                int i = this.priority;
                if (i == 0) {
                    i = 1;
                }
                json.put(NPStringFog.decode(""), i);
            }
        } catch (JSONException e) {
        }
        return json;
    }

    private static boolean isValidLocation(double latitude, double longitude) {
        return latitude > -90.0d && latitude < 90.0d && longitude > -180.0d && longitude < 180.0d;
    }

    public ReportRequest(int type, String appKey, String sdkVersion, long sessionId, String networkInfo, double latitude, double longitude, long time) {
        this.type = type;
        this.appKey = appKey;
        this.sdkVersion = sdkVersion;
        this.sessionId = sessionId;
        this.networkInfo = networkInfo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }
}
