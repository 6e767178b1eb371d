/*
 * Configures TimingTracker with two fixed decoded strings and forwards the given context and
 * report interval.
 */
package cn.jiguang.timing;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

public class PageTimer extends TimingTracker
{
  public PageTimer(Context ctx, long reportInterval)
  {
    super(ctx, NPStringFog.decode(""), NPStringFog.decode(""), reportInterval);
  }
}
