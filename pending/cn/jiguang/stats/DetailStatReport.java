/*
 * Stat report timed between startWithCountAndName and finishWithCode; unlike ConditionalStatReport
 * it stores any code as given and never sets a result code.
 */
package cn.jiguang.stats;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

public class DetailStatReport extends StatReport {
   public DetailStatReport(Context context) {
      super(context, NPStringFog.decode(""));
   }

   public void finishWithCode(int code) {
      this.markEnd();
      this.setCode(code);
   }

   public void startWithCountAndName(String extra, int count, String name) {
      this.setExtra(extra);
      this.setCount(count);
      this.setName(name);
      this.markStart();
   }
}
