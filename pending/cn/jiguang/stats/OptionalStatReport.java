/*
 * Stat report timed between startWithCountAndName and finishWithResult.
 */
package cn.jiguang.stats;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

public class OptionalStatReport extends StatReport {
   public OptionalStatReport(Context context) {
      super(context, NPStringFog.decode(""));
   }

   public void finishWithResult(int resultCode) {
      this.markEnd();
      // A result of 0 leaves code and result code at their defaults; any other value sets code 1
      // and stores the result, e.g. 7 gives code 1, result 7.
      if (resultCode != 0) {
         this.setCode(1);
         this.setResultCode(resultCode);
      }
   }

   public void startWithCountAndName(String extra, int count, String name) {
      this.setExtra(extra);
      this.setCount(count);
      this.setName(name);
      this.markStart();
   }
}
