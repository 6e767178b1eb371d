/*
 * StringReport with its own fixed tag; the tag argument is stored as the report text instead.
 */
package cn.jiguang.stringdata;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

public class StringReportB extends StringReport {
   public StringReportB(Context context, String tag) {
      super(context, NPStringFog.decode(""));
      this.setText(tag);
   }
}
