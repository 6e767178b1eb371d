/*
 * Report whose payload is one integer, set through setValue before toJson; left unset it reports
 * 0.
 */
package cn.jiguang.intdata;

import android.content.Context;

import cn.jiguang.core.BaseReport;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public class IntReport extends BaseReport {
   private int value;

   public IntReport(Context context) {
      super(context, NPStringFog.decode(""));
   }

   @Override
   public JSONObject buildData() {
      JSONObject json = new JSONObject();
      try {
         // A failed put is swallowed, so the payload may come back empty but never null.
         json.put(NPStringFog.decode(""), this.value);
      } catch (Throwable ignored) {
      }
      return json;
   }

   public void setValue(int i) {
      this.value = i;
   }
}
