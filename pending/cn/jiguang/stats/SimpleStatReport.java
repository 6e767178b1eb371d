/*
 * Stat report carrying only an extra string, timed between startWithExtra and finishWithCode, with
 * the code stored as given.
 */
package cn.jiguang.stats;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

public class SimpleStatReport extends StatReport {
   public SimpleStatReport(Context context) {
      super(context, NPStringFog.decode(""));
   }

   public void finishWithCode(int code) {
      this.markEnd();
      this.setCode(code);
   }

   public void startWithExtra(String extra) {
      this.setExtra(extra);
      this.markStart();
   }
}
