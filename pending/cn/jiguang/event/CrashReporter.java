/*
 * Builds a crash event from a node code and a throwable's stack trace and passes it to
 * EventSender.send. A node-and-stack pair already reported in this process is skipped. A static
 * concurrent set holds the keys, so repeats are caught across threads but not across process
 * restarts. Exceptions inside report are caught and logged rather than thrown.
 */
package cn.jiguang.event;

import android.content.Context;
import android.util.Log;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.PackageUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 崩溃事件快捷上报：构造崩溃 payload 并通过 {@link EventSender} 发送，
 * 同一进程内相同节点与堆栈只上报一次。
 */
public final class CrashReporter {

    /**
     * Set view backed by a ConcurrentHashMap, so add returns false for a key already present.
     * Nothing removes entries, so the set grows with each distinct crash.
     */
    private static final Set<String> reportedKeys =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static void report(Context context, String nodeCode, Throwable throwable) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        if (context == null) {
            return;
        }
        try {
            Context appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;

            // A null throwable is replaced by a new Throwable, so the stack recorded is this
            // call's own and a key can still be built.
            Throwable actualThrowable = throwable != null ? throwable : new Throwable();
            String exceptionStack = Log.getStackTraceString(actualThrowable);
            // The key holds only the stack string's hashCode, not the full text. A null nodeCode
            // is concatenated as the text null.
            String deduplicationKey = nodeCode + NPStringFog.decode("") + exceptionStack.hashCode();
            
            // add checks and records the key in one step, so when two threads report the same
            // crash at once only one goes on to send.
            if (!reportedKeys.add(deduplicationKey)) {
                Logger2.debug(tag, prefix + nodeCode);
                return;
            }

            String processName = PackageUtils.getProcessName(appContext);

            JSONObject data = new JSONObject();
            data.put(NPStringFog.decode(""), processName);
            data.put(NPStringFog.decode(""), nodeCode);
            data.put(NPStringFog.decode(""), exceptionStack);

            EventSender.send(appContext, NPStringFog.decode(""), data);
        } catch (Throwable t) {
            ErrorLogger.logThrowable(t, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }
}
