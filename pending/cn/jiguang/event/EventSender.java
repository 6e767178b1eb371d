/*
 * Wraps an event name and its data in a payload and forwards it through ReportSender.send from a
 * Runnable given to TaskExecutor.execute. Arguments are checked and the application context
 * resolved on the calling thread. The payload is built only when the Runnable runs, so later
 * changes the caller makes to data can still show up in it. Exceptions on either side are caught
 * and logged through ErrorLogger.
 */
package cn.jiguang.event;

import android.content.Context;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.report.ReportSender;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

/**
 * 事件上报发送端：调用后立即返回，组装和发送在后台任务中执行。
 */
public final class EventSender {

    public static void send(final Context context, final String eventName, final JSONObject data) {
        try {
            // A null context or a null or empty event name drops the event without logging.
            if (context == null || eventName == null || eventName.length() == 0) {
                return;
            }
            // The queued Runnable captures the application context when one exists, instead of
            // whatever context the caller passed.
            final Context appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            TaskExecutor.execute(NPStringFog.decode(""), new Runnable() {
                @Override
                public void run() {
                    String tag = NPStringFog.decode("");
                    String lastResponse = NPStringFog.decode("");
                    try {
                        JSONObject payload = new JSONObject();
                        payload.put(NPStringFog.decode(""), eventName);
                        // A null data becomes an empty object, so the payload always carries this
                        // field.
                        payload.put(NPStringFog.decode(""), data != null ? data : new JSONObject());

                        Logger2.debug(tag, lastResponse + payload);
                        ReportSender.send(appContext, payload, NPStringFog.decode(""));
                    } catch (Throwable t) {
                        ErrorLogger.logThrowable(t, new StringBuilder(NPStringFog.decode("")), tag);
                    }
                }
            });
        } catch (Throwable t) {
            ErrorLogger.logThrowable(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }
}
