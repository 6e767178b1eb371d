/*
 * Base of every report: a subclass supplies its payload through buildData, and toJson wraps that
 * payload in an envelope with the tag, a shared session id, a per-instance request id and the
 * creation timestamp. Tag, request id and timestamp are fixed in the constructor, so repeated
 * toJson calls repeat them and only the payload can change.
 */
package cn.jiguang.core;

import android.content.Context;

import cn.jiguang.config2.DeviceInfo;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseReport {
   /**
    * Generated once when the class loads, so every report in the same process carries the same
    * session id.
    */
   private static String sessionId = UUID.randomUUID().toString();

   private String tag;
   private String requestId;
   private long timestamp;

   public BaseReport(Context context, String tag) {
      this.tag = tag;
      this.requestId = UUID.randomUUID().toString();
      // Timestamp in seconds; falls back to the local clock without a context.
      this.timestamp = context == null ? System.currentTimeMillis() / 1000L : DeviceInfo.getCurrentTimeSeconds(context);
   }

   public abstract JSONObject buildData();

   public JSONObject toJson() {
      JSONObject data = this.buildData();
      // Returns null when the subclass gives no payload or when a put fails.
      if (data != null) {
         JSONObject json = new JSONObject();

         try {
            json.put(NPStringFog.decode(""), this.tag);
            json.put(NPStringFog.decode(""), sessionId);
            json.put(NPStringFog.decode(""), this.requestId);
            json.put(NPStringFog.decode(""), this.timestamp);
            json.put(NPStringFog.decode(""), data);
            return json;
         } catch (JSONException e) {
            String msg = NPStringFog.decode("") + e.getMessage();
            Logger2.debug(NPStringFog.decode(""), msg);
            return null;
         }
      } else {
         return null;
      }
   }

   public String getRequestId() {
      return this.requestId;
   }
}
