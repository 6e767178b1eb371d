/*
 * Throttles event reports to at most one every two seconds, using the static lastReportTime shared
 * by every caller of report. An accepted event ID is put into a JSONObject and passed through
 * dispatch to send. send calls ServiceInvoker with 2008 or 2009, depending on whether
 * PushInitializer reports that it is initialized, and passes the type along.
 */
package cn.jiguang.report2;

import android.content.Context;

import cn.jiguang.action.ServiceInvoker;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;

import org.json.JSONObject;

/**
 * 速率限制上报器
 * 限制上报频率，避免过于频繁的调用
 */
public class RateLimitedReporter {
    /**
     * Wall-clock milliseconds of the last accepted report. The starting value of 0 makes the first
     * call pass, because the current time is far more than 2000 past it.
     */
    private static long lastReportTime = 0;

    /**
     * 上报方法（带频率限制）
     * @param context 上下文
     * @param eventId 事件ID
     */
    public static void report(Context context, int eventId) {
        // 打印事件ID
        Logger2.debug(com.quaronia.eqnqt.np.NPStringFog.decode(""), com.quaronia.eqnqt.np.NPStringFog.decode("") + eventId);

        long currentTime = System.currentTimeMillis();
        // Example: a call at 10,000 ms after one at 8,500 gives 1,500 and is dropped, while a call
        // at 10,500 gives 2,000 and passes, since only differences below 2000 are rejected. If the
        // clock moves backwards the difference is negative, so calls are dropped until time passes
        // the stored value plus 2000.
        long timeDiff = currentTime - lastReportTime;

        // 限制上报频率：距上次上报不足2秒则忽略
        if (timeDiff < 2000) {
            Logger2.debug(com.quaronia.eqnqt.np.NPStringFog.decode(""), com.quaronia.eqnqt.np.NPStringFog.decode("") + eventId);
            return;
        }

        // 记录上次上报时间
        lastReportTime = currentTime;

        // 构建事件数据并上报
        JSONObject eventData = new JSONObject();
        // A failed put is swallowed, so dispatch still runs with whatever the object holds.
        try {
            eventData.put(com.quaronia.eqnqt.np.NPStringFog.decode(""), eventId);
        } catch (Throwable e) {
            // 忽略异常
        }

        // Every accepted event is dispatched with type 2021.
        dispatch(context, 2021, com.quaronia.eqnqt.np.NPStringFog.decode(""), eventData);
    }

    /**
     * 分发事件
     */
    public static void dispatch(Context context, int type, String key, JSONObject data) {
        send(context, type, key, data);
    }

    /**
     * 直接发送事件
     */
    public static void send(Context context, int type, String key, JSONObject data) {
        // Without a context nothing is invoked: the error is logged and the call returns.
        if (context == null) {
            Logger2.error(com.quaronia.eqnqt.np.NPStringFog.decode(""), com.quaronia.eqnqt.np.NPStringFog.decode(""));
            return;
        }
        // The two branches differ only in the first code passed to invoke, 2008 after
        // initialization and 2009 before it; the type follows in both.
        try {
            // 根据初始化状态选择不同的类型
            if (PushInitializer.isInitialized()) {
                ServiceInvoker.getInstance().invoke(context, 2008, type, "");
            } else {
                ServiceInvoker.getInstance().invoke(context, 2009, type, "");
            }
        } catch (Throwable e) {
            // 忽略异常
        }
    }
}
