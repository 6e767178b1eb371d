/*
 * Report whose payload is a caller-set text plus a constant 1; the tag comes from the constructor,
 * and toJson and getRequestId only defer to BaseReport.
 */
package cn.jiguang.stringdata;

import android.content.Context;

import cn.jiguang.core.BaseReport;
import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public class StringReport extends BaseReport {
   private String text;

   public StringReport(Context context, String tag) {
      super(context, tag);
   }

   @Override
   public JSONObject buildData() {
      JSONObject json = new JSONObject();
      try {
         // A null text drops its key, since JSONObject.put removes a key given null; a failing put
         // is logged and the partial payload is still returned.
         json.put(NPStringFog.decode(""), this.text);
         json.put(NPStringFog.decode(""), 1);
      } catch (Throwable e) {
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
      }
      return json;
   }

   public void setText(String text) {
      this.text = text;
   }

   @Override
   public JSONObject toJson() {
      return super.toJson();
   }

   @Override
   public String getRequestId() {
      return super.getRequestId();
   }
}
