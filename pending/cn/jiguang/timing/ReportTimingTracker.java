/*
 * Timing tracker with a fixed module type and aggregate key; a positive transceiverId prefixes the
 * stored key.
 */
package cn.jiguang.timing;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

public class ReportTimingTracker extends TimingTracker {

    public ReportTimingTracker(Context context, long transceiverId) {
        super(context,
                NPStringFog.decode(""),
                NPStringFog.decode(""), transceiverId);
    }

}
