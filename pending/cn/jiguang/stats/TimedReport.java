/*
 * Report whose payload is a source, a label and three time values, all set by the caller; nothing
 * here derives them, so elapsed is sent as given and is not checked against endTime and beginTime.
 */
package cn.jiguang.stats;

import android.content.Context;

import cn.jiguang.core.BaseReport;
import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public class TimedReport extends BaseReport {
   private long beginTime;
   private long elapsed;
   private long endTime;
   private String label;
   private String source;

   public TimedReport(Context context) {
      super(context, NPStringFog.decode(""));
   }

   @Override
   public JSONObject buildData() {
      JSONObject json = new JSONObject();
      // A failing put is logged through ErrorLogger and the fields put so far are kept, so toJson
      // still sends a partial payload instead of null.
      try {
         // Unset strings are null, and JSONObject.put drops the key for a null value, so they are
         // left out.
         json.put(NPStringFog.decode(""), this.source);
         json.put(NPStringFog.decode(""), this.endTime);
         json.put(NPStringFog.decode(""), this.beginTime);
         json.put(NPStringFog.decode(""), this.label);
         json.put(NPStringFog.decode(""), this.elapsed);
      } catch (Throwable e) {
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
      }
      return json;
   }

   public void setBeginTime(long beginTime) {
      this.beginTime = beginTime;
   }

   public void setElapsed(long elapsed) {
      this.elapsed = elapsed;
   }

   public void setEndTime(long endTime) {
      this.endTime = endTime;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setSource(String source) {
      this.source = source;
   }
}
