/*
 * Stat report that records extra, count and name and starts the clock in startWithCountAndName,
 * then stops it in finishWithCode.
 */
package cn.jiguang.stats;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

public class ConditionalStatReport extends StatReport {
   public ConditionalStatReport(Context context) {
      super(context, NPStringFog.decode(""));
   }

   public void finishWithCode(int code) {
      this.markEnd();
      this.setCode(code);
      // A non-zero code becomes code 1 with the real value kept as result code, e.g. 404 gives
      // code 1 and result 404.
      if (code != 0) {
         this.setCode(1);
         this.setResultCode(code);
      }
   }

   public void startWithCountAndName(String extra, int count, String name) {
      this.setExtra(extra);
      this.setCount(count);
      this.setName(name);
      this.markStart();
   }
}
