/*
 * Sets up a TimingTracker with two fixed decoded strings and passes on the caller's context and
 * report interval.
 */
package cn.jiguang.timing;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

public class ActiveTimer
  extends TimingTracker
{
  public ActiveTimer(Context ctx, long reportInterval)
  {
    super(ctx, NPStringFog.decode(""), NPStringFog.decode(""), reportInterval);
  }
}
