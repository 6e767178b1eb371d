/*
 * Stat report timed between startWithCount, which sets extra and count first, and finishWithCode,
 * which stores the code unchanged; the name keeps its empty default.
 */
package cn.jiguang.stats;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

public class CountStatReport extends StatReport {
   public CountStatReport(Context context) {
      super(context, NPStringFog.decode(""));
   }

   public void finishWithCode(int code) {
      this.markEnd();
      this.setCode(code);
   }

   public void startWithCount(String extra, int count) {
      this.setExtra(extra);
      this.setCount(count);
      this.markStart();
   }
}
