/*
 * Generic stat report whose fields are an enabled flag, a name, an extra string and a count;
 * subclasses set the last three, and BaseStatReport adds timing and codes around them.
 */
package cn.jiguang.stats;

import android.content.Context;

import cn.jiguang.state.SdkState;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class StatReport extends BaseStatReport {
   private String name = "";
   private String extra = "";
   private int count;
   /**
    * Read once when the report is created: 0 if SdkState.disabled is set at that moment, otherwise
    * 1; later changes are not seen.
    */
   private int enabled = SdkState.disabled.get() ? 0 : 1;

   public StatReport(Context context, String tag) {
      super(context, tag);
   }

   @Override
   public JSONObject buildFields() throws JSONException {
      JSONObject json = new JSONObject();
      json.put(NPStringFog.decode(""), this.enabled);
      json.put(NPStringFog.decode(""), this.name);
      json.put(NPStringFog.decode(""), this.extra);
      json.put(NPStringFog.decode(""), this.count);
      return json;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public void setExtra(String extra) {
      this.extra = extra;
   }

   public void setName(String name) {
      this.name = name;
   }
}
