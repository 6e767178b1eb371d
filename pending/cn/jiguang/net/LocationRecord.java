package cn.jiguang.net;

import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationRecord {
    public HostPort cell;
    public String deviceId;
    public long endTime;
    public double latitude;
    public double longitude;
    public int networkType;
    public long startTime;
    public int type;
    public long uptime;
    public int source;
    public long time;

    private static boolean isValidLocation(double latitude, double longitude) {
        return latitude > -90.0d && latitude < 90.0d && longitude > -180.0d && longitude < 180.0d;
    }

    public static LocationRecord fromJson(JSONObject json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            LocationRecord locationRecord = new LocationRecord();
            locationRecord.deviceId = json.optString(NPStringFog.decode(""));
            locationRecord.type = json.getInt(NPStringFog.decode(""));
            locationRecord.cell = HostPort.parse(json.getString(NPStringFog.decode("")));
            locationRecord.startTime = json.getLong(NPStringFog.decode(""));
            locationRecord.endTime = json.getLong(NPStringFog.decode(""));
            locationRecord.networkType = json.getInt(NPStringFog.decode(""));
            locationRecord.source = json.getInt(NPStringFog.decode(""));
            locationRecord.uptime = json.optLong(NPStringFog.decode(""));
            locationRecord.latitude = json.optDouble(NPStringFog.decode(""));
            locationRecord.longitude = json.optDouble(NPStringFog.decode(""));
            locationRecord.time = json.optLong(NPStringFog.decode(""));
            return locationRecord;
        } catch (JSONException e) {
            return null;
        }
    }

    public static LinkedList<LocationRecord> listFromJson(String str) {
        LinkedList<LocationRecord> list = new LinkedList<>();
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); i++) {
                    list.add(fromJson(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
            }
        }
        return list;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(this.deviceId)) {
                json.put(NPStringFog.decode(""), this.deviceId);
            }
            json.put(NPStringFog.decode(""), this.type);
            json.put(NPStringFog.decode(""), this.cell.toString());
            json.put(NPStringFog.decode(""), this.startTime);
            json.put(NPStringFog.decode(""), this.endTime);
            json.put(NPStringFog.decode(""), this.networkType);
            json.put(NPStringFog.decode(""), this.source);
            if (this.uptime != 0) {
                json.put(NPStringFog.decode(""), this.uptime);
            }
            if (isValidLocation(this.latitude, this.longitude)) {
                json.put(NPStringFog.decode(""), this.latitude);
                json.put(NPStringFog.decode(""), this.longitude);
                json.put(NPStringFog.decode(""), this.time);
            }
        } catch (JSONException e) {
        }
        return json;
    }
}
