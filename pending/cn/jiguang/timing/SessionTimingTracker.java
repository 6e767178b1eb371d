/*
 * Timing tracker built on TimingTracker with a fixed module type and aggregate key; transceiverId
 * is passed through for key naming.
 */
package cn.jiguang.timing;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

public class SessionTimingTracker extends TimingTracker {

    public SessionTimingTracker(Context context, long transceiverId) {
        super(context,
                NPStringFog.decode(""),
                NPStringFog.decode(""), transceiverId);
    }

}
