/*
 * Adds timing and outcome fields to each stat report: callers bracket the measured work with
 * markStart and markEnd and set codes through setCode and setResultCode, and buildData merges
 * these with the subclass fields from buildFields. The network type and deviceId are read from the
 * context once, in the constructor.
 */
package cn.jiguang.stats;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.core.BaseReport;
import cn.jiguang.logging.Logger2;
import cn.jiguang.netinfo.LocationCallback;
import cn.jiguang.util.NetworkUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStatReport extends BaseReport {
   private int code;
   private long duration;
   private long endTime;
   private int errorCount;
   private String networkType;
   private int resultCode;
   private long startTime;
   private String deviceId = NPStringFog.decode("");

   public BaseStatReport(Context context, String tag) {
      super(context, tag);
      this.networkType = NPStringFog.decode("");
      this.deviceId = NetworkUtils.getNetworkInfoString(context);
      String networkTypeString = LocationCallback.getNetworkName(context, false);
      // Keeps the initial default when no network name comes back.
      if (!TextUtils.isEmpty(networkTypeString)) {
         this.networkType = networkTypeString;
      }
   }

   @Override
   public JSONObject buildData() {
      String resultCode = NPStringFog.decode("");
      try {
         // Recomputed on every build from the two wall-clock marks in milliseconds, e.g. start
         // 1000 and end 1250 give 250.
         this.duration = this.endTime - this.startTime;
         JSONObject fields = this.buildFields();
         fields.put(NPStringFog.decode(""), this.deviceId);
         fields.put(NPStringFog.decode(""), this.networkType);
         fields.put(NPStringFog.decode(""), this.errorCount);
         fields.put(NPStringFog.decode(""), this.duration);
         fields.put(NPStringFog.decode(""), this.code);
         fields.put(resultCode, this.resultCode);
         fields.put(resultCode, this.resultCode);
         return fields;
      } catch (JSONException e) {
         String msg = NPStringFog.decode("") + e.getMessage();
         Logger2.debug(NPStringFog.decode(""), msg);
         // A JSONException from buildFields or a put makes the whole payload null, which toJson
         // then turns into a null report.
         return null;
      }
   }

   public void setResultCode(int resultCode) {
      this.resultCode = resultCode;
   }

   public void setCode(int code) {
      this.code = code;
   }

   public abstract JSONObject buildFields() throws JSONException;

   public void markStart() {
      this.startTime = System.currentTimeMillis();
   }

   public void markEnd() {
      this.endTime = System.currentTimeMillis();
   }
}
