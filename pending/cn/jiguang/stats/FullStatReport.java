/*
 * Stat report filled in one fillAll call; it never marks start or end itself, so its duration
 * depends on callers using markStart and markEnd.
 */
package cn.jiguang.stats;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

public class FullStatReport extends StatReport {
   public FullStatReport(Context context) {
      super(context, NPStringFog.decode(""));
   }

   public void fillAll(String extra, int count, String name, int resultCode) {
      this.setExtra(extra);
      this.setCount(count);
      this.setName(name);
      this.setResultCode(resultCode);
   }
}
