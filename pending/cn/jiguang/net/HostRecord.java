/*
 * Keeps per-address connection history that AddressSelector uses for ordering: the status of the
 * last attempt, a detection timestamp, a latency and a rank. Records are saved as JSON with toJson
 * and rebuilt with fromJson. The numeric fields are package-private and AddressSelector changes
 * them directly.
 */
package cn.jiguang.net;

import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class HostRecord {

    final HostPort address;

    int status;
    long timestamp;
    long latency;
    int rank;

    public HostRecord(HostPort address) {
        this.address = address;
    }

    /**
     * Every field takes part, so two records for the same address with different stats are not
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HostRecord)) return false;

        HostRecord that = (HostRecord) o;

        if (status != that.status) return false;
        if (timestamp != that.timestamp) return false;
        if (latency != that.latency) return false;
        if (rank != that.rank) return false;
        return address != null ? address.equals(that.address) : that.address == null;
    }

    @Override
    public int hashCode() {
        // Uses the standard multiply-by-31 combination, folding each long by XORing its high and
        // low 32 bits.
        int result = address != null ? address.hashCode() : 0;
        result = 31 * result + status;
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (int) (latency ^ (latency >>> 32));
        result = 31 * result + rank;
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(NPStringFog.decode("")).append(address)
                .append(NPStringFog.decode("")).append(status)
                .append(NPStringFog.decode("")).append(timestamp)
                .append(NPStringFog.decode("")).append(latency)
                .append(NPStringFog.decode("")).append(rank)
                .append('}').toString();
    }

    /**
     * Returns null if building the JSON throws, leaving nothing useful to save.
     */
    public String toJson() {
        JSONObject root;
        try {
            root = new JSONObject();
            root.put(NPStringFog.decode(""), address.host);
            root.put(NPStringFog.decode(""), address.port);
            root.put(NPStringFog.decode(""), status);
            root.put(NPStringFog.decode(""), timestamp);
            root.put(NPStringFog.decode(""), latency);
            root.put(NPStringFog.decode(""), rank);
            return root.toString();
        } catch (JSONException e) {
            // Silent
        }
        return null;
    }

    /**
     * Null or empty input gives null. Host and port are required, so if either is missing or has
     * the wrong type the whole result is null. The four stats default to 0 when absent.
     */
    public static HostRecord fromJson(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jo = new JSONObject(json);
            String host = jo.getString(NPStringFog.decode(""));
            int port = jo.getInt(NPStringFog.decode(""));
            HostPort hostPort = new HostPort(host, port);
            HostRecord record = new HostRecord(hostPort);
            record.status = jo.optInt(NPStringFog.decode(""));
            record.timestamp = jo.optLong(NPStringFog.decode(""));
            record.latency = jo.optLong(NPStringFog.decode(""));
            record.rank = jo.optInt(NPStringFog.decode(""));
            return record;
        } catch (JSONException e) {
        }
        return null;
    }
}
