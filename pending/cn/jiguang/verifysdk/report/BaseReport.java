/*
 * Abstract base for analytics events: each subclass supplies a JSON body, an event type and an
 * enable check. This class adds reportTime to the body, wraps it with the core library's base
 * fields and sends it. reportIfAllowed is the gated entry point, while report sends without
 * checking and never throws.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.test.DebugReporter;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseReport {

    /**
     * Timestamp that toJsonWithTime writes into the body; ResultReport.computeDuration sets it in
     * epoch seconds.
     */
    protected long reportTime;

    public BaseReport(long reportTime) {
        this.reportTime = reportTime;
    }

    public JSONObject toJsonWithTime() {
        JSONObject js = buildJson();
        // buildJson may return null, in which case no time is added and null is passed on; a
        // failed put is ignored and the body goes out without the time.
        if (js != null) {
            try {
                js.put(NPStringFog.decode(""), reportTime);
            } catch (JSONException ignored) {}
        }
        return js;
    }

    public abstract JSONObject buildJson();

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public long getReportTime() {
        return reportTime;
    }

    public abstract boolean isEnabled(Context context);

    public abstract String getEventType();

    public void reportIfAllowed(Context context) {
        if (isEnabled(context)) {
            report(context);
        } else {
            VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + getEventType());
        }
    }

    public void report(Context context) {
        try {
            String eventType = getEventType();
            // Any Throwable from here down, including one thrown inside a subclass's buildJson, is
            // caught below and only logged, so callers never see a failure.
            JSONObject toReport = JCoreInterface.fillBaseReport(toJsonWithTime(), eventType);
            String idStr = NPStringFog.decode("");
            // The filled object is recorded for debugging before it is sent, so the debug copy
            // matches what is reported.
            DebugReporter.record(10001, idStr, eventType, toReport);
            JCoreInterface.report(context, toReport, true);
            VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + toReport.toString() + NPStringFog.decode("") + hashCode());
        } catch (Throwable e) {
            String msg = NPStringFog.decode("") + e;
            VerifyLog.notice(NPStringFog.decode(""), msg);
        }
    }

}
