/*
 * StringReport with a fixed tag; the constructor's tag argument becomes the report text, not the
 * tag.
 */
package cn.jiguang.stringdata;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

public class StringReportA extends StringReport {
   public StringReportA(Context context, String tag) {
      super(context, NPStringFog.decode(""));
      this.setText(tag);
   }
}
