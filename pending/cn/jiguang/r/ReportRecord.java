/*
 * Keeps one report's counters (send, receive and event totals plus a per-event map) under a key
 * made of status code, type, sub-type, version code, the message string and the process name. A
 * record is built from a Context and a StatusCode, which also reads a version code from
 * CacheStore, or is rebuilt by fromJson; toJson writes the same fields back under the same decoded
 * keys. merge adds another record's counts into this one only when equals matches every key field,
 * so records with the same key collapse into one total. isForeignPackage compares the stored
 * process name with the context's package name.
 */
package cn.jiguang.r;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.cache2.CacheStore;
import cn.jiguang.util2.ComponentUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportRecord {

  /**
   * type is passed to CacheStore.getBundleString in setValues to look up versionCode; type and
   * subType also take part in equals.
   */
  private int type;
  private int subType;
  private int versionCode;
  /**
   * Running totals that merge sums and toJson writes; they take no part in equals.
   */
  private int sendCount;
  private int receiveCount;
  private int eventCount;
  private int code;
  private String appVersion;
  /**
   * Set only by the Context constructor; after the no-arg constructor plus fromJson it stays null,
   * so isForeignPackage then returns false.
   */
  private Context context;
  /**
   * Per-event counts keyed by event name. It is null after the no-arg constructor until fromJson
   * assigns a fresh map, so merge and recordEvent need one of the two set-up paths first.
   */
  private Map<String, Integer> counters;
  private String packageName;

  public ReportRecord(){
  }

  public int getCode() {
    return code;
  }

  /**
   * A null StatusCode leaves code at 0 and appVersion null; counters starts empty and packageName
   * is the current process name.
   */
  public ReportRecord(Context context, StatusCode sc, int type, int subType) {
    if (sc != null) {
      code = sc.code;
      appVersion = sc.message;
    }
    this.context = context;
    setValues(type, subType);
    counters = new HashMap<String, Integer>();
    packageName = ComponentUtils.getProcessName(context);
  }

  /**
   * versionCode is overwritten only when the cached string is non-empty and parses as an int;
   * otherwise, including on a parse failure, the previous value is kept (0 for a new record).
   */
  public void setValues(int type, int subType) {
    this.type = type;
    this.subType = subType;
    String app_version_code_str =
        CacheStore.getBundleString(type, 4);
    if (!TextUtils.isEmpty(app_version_code_str)) {
      try {
        versionCode = Integer.parseInt(app_version_code_str);
      } catch (Throwable t) {
      }
    }
  }

  /**
   * Counts are added only when r equals this record by the key fields. A counter key on just one
   * side is copied, a key on both sides is summed, and null values are skipped, e.g. {a=2} merged
   * with {a=3, b=1} gives {a=5, b=1}.
   */
  public void merge(ReportRecord r) {
    if (equals(r)) {
      sendCount += r.sendCount;
      receiveCount += r.receiveCount;
      eventCount += r.eventCount;
      for (String key : r.counters.keySet()) {
        if (counters.containsKey(key)) {
          Integer i1 = counters.get(key);
          Integer i2 = r.counters.get(key);
          if (i1 != null && i2 != null) {
            counters.put(key, i1 + i2);
          }
        } else {
          Integer i2 = r.counters.get(key);
          if (i2 != null) {
            counters.put(key, i2);
          }
        }
      }
    }
  }

  /**
   * Adds one to eventCount on every call; the named counter is created on the first call and
   * raised by one on each later call.
   */
  public void recordEvent(String eventName) {
    eventCount += 1;
    Integer count = counters.get(eventName);
    if (count == null) {
      counters.put(eventName, 0);
    } else {
      count += 1;
      counters.put(eventName, count);
    }
  }

  /**
   * A null json leaves every field unchanged. Otherwise each field is replaced, with 0 or an empty
   * string for absent keys, and counters is rebuilt from the array of key/value objects, skipping
   * entries that are not objects; context is not touched.
   */
  public void fromJson(JSONObject json) {
    if (null != json){
      code = json.optInt(NPStringFog.decode(""));
      appVersion = json.optString(NPStringFog.decode(""));
      subType = json.optInt(NPStringFog.decode(""));
      type = json.optInt(NPStringFog.decode(""));
      versionCode = json.optInt(NPStringFog.decode(""));
      sendCount = json.optInt(NPStringFog.decode(""));
      receiveCount = json.optInt(NPStringFog.decode(""));
      eventCount = json.optInt(NPStringFog.decode(""));
      packageName = json.optString(NPStringFog.decode(""));
      JSONArray ja = json.optJSONArray(NPStringFog.decode(""));
      counters = new HashMap<String, Integer>();
      for (int i = 0; i < ja.length(); i++) {
        JSONObject obj = ja.optJSONObject(i);
        if (null != obj){
          String key = obj.optString(NPStringFog.decode(""));
          int value = obj.optInt(NPStringFog.decode(""));
          counters.put(key, value);
        }
      }
    }
  }

  /**
   * True only when both a process name and a context are present and the name differs from the
   * app's package name.
   */
  public boolean isForeignPackage() {
    if (!TextUtils.isEmpty(packageName) && context != null) {
      if (!packageName.equals(context.getPackageName())) {
        return true;
      }
    }
    return false;
  }

  public void incrementSendCount(){
    sendCount ++;
  }

  public void incrementReceiveCount(){
    receiveCount ++;
  }

  /**
   * An exception while building stops adding fields, but the JSON built so far is still returned,
   * so the result is never null.
   */
  public String toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put(NPStringFog.decode(""), appVersion);
      json.put(NPStringFog.decode(""), code);
      json.put(NPStringFog.decode(""), subType);
      json.put(NPStringFog.decode(""), type);
      json.put(NPStringFog.decode(""), versionCode);
      json.put(NPStringFog.decode(""), sendCount);
      json.put(NPStringFog.decode(""), receiveCount);
      json.put(NPStringFog.decode(""), eventCount);
      json.put(NPStringFog.decode(""), packageName);
      Set<Map.Entry<String, Integer>> es = counters.entrySet();
      JSONArray ja = new JSONArray();
      for (Map.Entry<String, Integer> entry : es) {
        JSONObject obj = new JSONObject();
        obj.put(NPStringFog.decode(""), entry.getKey());
        obj.put(NPStringFog.decode(""), entry.getValue());
        ja.put(obj);
      }
      json.put(NPStringFog.decode(""), ja);
    } catch (Throwable t) {
    }
    return json.toString();
  }

  /**
   * Compares status code, type, subType, versionCode, appVersion and packageName, with a null
   * string equal only to null. The three counts and counters are ignored, which is what lets merge
   * combine records that share a key.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ReportRecord that = (ReportRecord) o;

    if (getCode() != that.getCode()) return false;
    if (subType != that.subType) return false;
    if (type != that.type) return false;
    if (versionCode != that.versionCode) return false;
    if (appVersion != null ? !appVersion.equals(that.appVersion) : that.appVersion != null)
      return false;
    return packageName != null ? packageName.equals(that.packageName) : that.packageName
        == null;
  }

  public String getPackageName() {
    return packageName;
  }
}
