/*
 * Keeps a process-wide table from action names to JDispatchAction handlers and routes work and
 * queries across it. The private constructor takes the table from ActionManager and adds BaseTask
 * under a fixed name, so the static map is set only once getInstance has run. Incoming packets go
 * either to the action recorded for their request id in PendingActionManager or to every action
 * that accepts the command; timeouts and events follow the same name lookup. The remaining methods
 * fold per-action answers such as priorities, versions, flags, stats and package info into one
 * string, number, array or map.
 */
package cn.jiguang.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.action2.BaseTask;
import cn.jiguang.api.JDispatchAction;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;
import cn.jiguang.logging.Logger2;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.packet.PacketHeader;
import cn.jiguang.report3.StatsReporter;
import cn.jiguang.util.PackageUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ServiceInvoker {

    /**
     * Assigned in the constructor, so it is null until getInstance has been called; registerAction
     * writes into the same map object that ActionManager returned.
     */
    public static HashMap<String, JDispatchAction> dispatchActions;

    /**
     * The holder class is loaded on first use, which gives lazy creation of the single instance
     * without explicit locking.
     */
    public static final class SingletonHolder {
        private static final ServiceInvoker INSTANCE = new ServiceInvoker();

        public static ServiceInvoker getInstance() {
            return INSTANCE;
        }
    }

    public static ServiceInvoker getInstance() {
        return SingletonHolder.getInstance();
    }

    private ServiceInvoker() {
        dispatchActions = ActionManager.getDispatchActionMap();
        Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(dispatchActions).toString());
        Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(dispatchActions.size()).toString());
        String baseTaskCanonicalName = BaseTask.class.getCanonicalName();
        // registerAction leaves an existing entry alone, so a handler ActionManager already
        // supplied under this name is kept.
        registerAction(NPStringFog.decode(""), baseTaskCanonicalName);
    }

    public void runAction(Context context, String actionName, Bundle bundle) {
        if (null == bundle) {
            Logger2.warnAll(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }
        if (TextUtils.isEmpty(actionName)) {
            Logger2.warnAll(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }

        // Any name contained in the flag string, not only an exact match, is replaced by the full
        // flag before the lookup.
        String flag = NPStringFog.decode("");
        if (flag.contains(actionName)) {
            actionName = flag;
        }
        JDispatchAction action = dispatchActions.get(actionName);
        if (null == action) {
            Logger2.warnAll(NPStringFog.decode(""), new StringBuilder().append(NPStringFog.decode("")).append(actionName).toString());
            return;
        }
        // The third argument is a string extra read from the bundle; the bundle itself is passed
        // through as well.
        action.onActionRun(context, actionName, bundle.getString(NPStringFog.decode("")), bundle);
    }

    public void dispatchPacket(Context context, PacketHeader header, ByteBuffer data) {
        if (null == header) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }
        // A pending record for this rid means the packet answers an earlier request, so only that
        // record's action receives it, together with the record's requestId.
        ActionRecord record = PendingActionManager.getInstance().getEntry(header.rid);
        if (record != null) {
            Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(record).toString());
            JDispatchAction action = dispatchActions.get(record.name);
            if (action != null) {
                action.dispatchMessage(context, record.name, header.command, header.version, header.rid, record.requestId, data);
            }
            // ConnectionManager is told about the rid even when no action is registered under the
            // record's name.
            Bundle bundle = new Bundle();
            bundle.putLong(NPStringFog.decode(""), header.rid);
            ConnectionManager.getInstance().dispatchMessage(context, NPStringFog.decode(""), bundle);
            return;
        }
        // Packets with no pending record fan out to every action that claims the command, with -1
        // as the request id.
        for (Map.Entry<String, JDispatchAction> item : dispatchActions.entrySet()) {
            JDispatchAction action = item.getValue();
            if (action != null && action.isSupportedCMD(item.getKey(), header.command)) {
                action.dispatchMessage(context, item.getKey(), header.command, header.version, header.rid, -1, data);
            }
        }
    }

    public void dispatchTimeout(Context context, String actionName, long rid, int cmd) {
        // Every name other than the special one, including an empty name that then finds no action
        // and is only logged, goes to its own handler; only the special name reaches the switch
        // below.
        if (TextUtils.isEmpty(actionName) || !actionName.equals(NPStringFog.decode(""))) {
            JDispatchAction action = dispatchActions.get(actionName);
            if (action != null) {
                action.dispatchTimeOutMessage(context, actionName, rid, cmd);
            } else {
                Logger2.warn(NPStringFog.decode(""), new StringBuilder().append(NPStringFog.decode("")).append(actionName).toString());
            }
            return;
        }
        switch (cmd) {
            // Command 41 sends ConnectionManager an empty bundle, command 26 drops the pending tag
            // for this rid, and other commands are ignored.
            case 41:
                Logger2.debugAll(NPStringFog.decode(""), NPStringFog.decode(""));
                Bundle bundle = new Bundle();
                ConnectionManager.getInstance().dispatchMessage(context, NPStringFog.decode(""), bundle);
                break;
            case 26:
                PendingTagManager.getInstance().removeTag(context, rid);
                break;
            default:
                break;
        }
    }

    public String buildPriorityString() {
        StringBuilder builder = new StringBuilder();
        // Starting at 3 guarantees the core slot is emitted even when every action ranks lower.
        short maxPriority = 3;
        for (Map.Entry<String, JDispatchAction> item : dispatchActions.entrySet()) {
            JDispatchAction action = item.getValue();
            short regPriority = action.getRegPriority(item.getKey());
            if (maxPriority < regPriority) {
                maxPriority = regPriority;
            }
        }
        Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(maxPriority).toString());
        for (int level = 0; level <= maxPriority; level++) {
            String separator = NPStringFog.decode("");
            String version = null;
            boolean found = false;
            // Priority 3 is taken by the core SDK itself
            if (level == 3) {
                version = PushInitializer.deviceInfo;
                found = true;
            } else {
                // The first action in HashMap order wins a level, so when two actions share a
                // priority which one appears is not fixed; an action registered at 3 is never used
                // here.
                for (Map.Entry<String, JDispatchAction> item : dispatchActions.entrySet()) {
                    JDispatchAction action = item.getValue();
                    if (action.getRegPriority(item.getKey()) == level) {
                        version = action.getSdkVersion(item.getKey());
                        found = true;
                        break;
                    }
                }
            }
            // Levels without a registered action are skipped entirely
            if (!found) {
                continue;
            }
            // Example: actions at priorities 1 and 5 give a maximum of 5 and output the priority-1
            // version, deviceInfo, then the priority-5 version, each followed by the separator,
            // while levels 0, 2 and 4 are skipped.
            builder.append(version).append(separator);
        }
        if (builder.length() > 0) {
            // Dropping one character removes the trailing separator, taking it to be a single
            // character.
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }

    public String buildLogPriorityString() {
        StringBuilder builder = new StringBuilder();
        String separator = NPStringFog.decode("");
        // The core version code always comes first; log priority 0 is never looked up, so only
        // actions at 1 or above follow, in level order.
        builder.append(parseVersionCode(PushInitializer.deviceInfo)).append(separator);
        short maxPriority = 0;
        for (Map.Entry<String, JDispatchAction> item : dispatchActions.entrySet()) {
            JDispatchAction action = item.getValue();
            short logPriority = action.getLogPriority(item.getKey());
            // With no actions, or none above 0, maxPriority stays 0 and the result is the core
            // code alone.
            maxPriority = (short) Math.max(maxPriority, logPriority);
        }
        Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(maxPriority).toString());
        for (int level = 1; level <= maxPriority; level++) {
            for (Map.Entry<String, JDispatchAction> item : dispatchActions.entrySet()) {
                JDispatchAction action = item.getValue();
                short logPriority = action.getLogPriority(item.getKey());
                if (logPriority == level) {
                    builder.append(parseVersionCode(action.getSdkVersion(item.getKey()))).append(separator);
                    break;
                }
            }
        }
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }

    static private int parseVersionCode(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        // At least three integer segments are required: fewer throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, neither
        // caught here. Segments 3, 5 and 8 pack as 3*65536 + 5*256 + 8 = 197896.
        String[] segments = version.split(NPStringFog.decode(""));
        return Integer.parseInt(segments[0]) * 256 * 256 + Integer.parseInt(segments[1]) * 256 + Integer.parseInt(segments[2]);
    }

    public void notifyEvent(Context context, int type, int reserve, String msg) {
        for (Map.Entry<String, JDispatchAction> item : dispatchActions.entrySet()) {
            JDispatchAction action = item.getValue();
            if (action != null) {
                action.onEvent(context, item.getKey(), type, reserve, msg);
            }
        }
        // The broadcast is sent only after every action has seen the event.
        sendLoginBroadcast(context, type, reserve, msg);
    }

    private void sendLoginBroadcast(Context context, int type, int reserve, String msg) {
        try {
            String action = NPStringFog.decode("");
            String regAction = NPStringFog.decode("");

            Intent intent;
            // Type 0 with reserve 0 sends the registration intent carrying msg; type -1 or 1 sends
            // the other intent with a boolean extra that is false for -1 and true for 1; type 0
            // with a nonzero reserve, or any other type, sends nothing.
            if (0 == type && 0 == reserve) {
                intent = new Intent(regAction);
                intent.putExtra(NPStringFog.decode(""), msg);
            } else if (-1 == type || 1 == type) {
                intent = new Intent(action);
                boolean isSucc;
                if (-1 == type) {
                    isSucc = false;
                } else {
                    isSucc = true;
                }
                intent.putExtra(NPStringFog.decode(""), isSucc);
            } else {
                intent = null;
            }

            if (null != intent) {
                String packageName = context.getPackageName();
                // Category and package are both set to the app's own package, so only components
                // of this app can receive the intent.
                intent.addCategory(packageName);
                intent.setPackage(packageName);
                PackageUtils.sendBroadcastSafely(context, intent);
            }
        } catch (Throwable t) {
            ErrorLogger.v(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    public boolean hasAction(String name) {
        // True only when a non-null handler is stored; a null value and a missing key both give
        // false.
        return null != dispatchActions.get(name);
    }

    public JSONArray buildStats(Context context) {
        JSONArray jsonArray = new JSONArray();
        // The core entry with id 1 is always first; at SDK_VERSION_INT 284 or lower nothing else
        // is added.
        jsonArray.put(StatsReporter.HeaderEncoder.encodeHeader(1, StatsReporter.getSdkNameState(), StatsReporter.getSdkVersionState()));
        if (JConstants.SDK_VERSION_INT <= 284) {
            return jsonArray;
        }
        for (Map.Entry<String, JDispatchAction> item : dispatchActions.entrySet()) {
            try {
                JDispatchAction action = item.getValue();
                // Each action is queried for three values by command; the entry is added only when
                // all three are Integers, and any exception skips just that action.
                Object packageId = action.getDataByCmd(context, 30003);
                if (packageId instanceof Integer) {
                    Object state = action.getDataByCmd(context, 30004);
                    Object version = action.getDataByCmd(context, 30005);
                    if (state instanceof Integer && version instanceof Integer) {
                        jsonArray.put(StatsReporter.HeaderEncoder.encodeHeader((Integer) packageId, (Integer) state, (Integer) version));
                    }
                }
            } catch (Throwable t) {
            }
        }
        return jsonArray;
    }

    public String getSdkVersionByPriority(int priority) {
        // Returns the first match in HashMap order, or an empty string when no action has that
        // priority.
        for (Map.Entry<String, JDispatchAction> item : dispatchActions.entrySet()) {
            JDispatchAction action = item.getValue();
            if (action != null && action.getRegPriority(item.getKey()) == priority) {
                return action.getSdkVersion(item.getKey());
            }
        }
        return "";
    }

    public String getSdkVersionOr(String actionName, String fallback) {
        JDispatchAction action = dispatchActions.get(actionName);
        // An empty or null version counts as missing, so the fallback is returned in that case
        // too.
        if (null != action) {
            String version = action.getSdkVersion(actionName);
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
            Logger2.verbose(NPStringFog.decode(""), new StringBuilder().append(actionName).append(NPStringFog.decode("")).append(version).toString());
            return fallback;
        }
        Logger2.verbose(NPStringFog.decode(""), new StringBuilder().append(actionName).append(NPStringFog.decode("")).toString());
        return fallback;
    }

    public short getLoginFlags() {
        short flags = 0;
        // Flags are ORed across actions, e.g. 0x01 and 0x04 give 0x05; with no actions the result
        // is 0.
        for (Map.Entry<String, JDispatchAction> item : dispatchActions.entrySet()) {
            JDispatchAction action = item.getValue();
            if (action != null) {
                short loginFlag = action.getLoginFlag(item.getKey());
                if (0 != loginFlag) {
                    flags |= loginFlag;
                }
            }
        }
        return flags;
    }

    public short getRegFlags() {
        short flags = 0;
        // Same bitwise union as getLoginFlags, taken over each action's registration flag.
        for (Map.Entry<String, JDispatchAction> item : dispatchActions.entrySet()) {
            JDispatchAction action = item.getValue();
            if (action != null) {
                short regFlag = action.getRegFlag(item.getKey());
                if (0 != regFlag) {
                    flags |= regFlag;
                }
            }
        }
        return flags;
    }

    public Object getData(Context context, String actionName, int cmd) {
        // Null is returned for old SDK versions, an unknown name or a null answer; the last two
        // cases are logged at verbose level.
        if (JConstants.SDK_VERSION_INT <= 284) {
            return null;
        }
        JDispatchAction action = dispatchActions.get(actionName);
        if (action != null) {
            Object result = action.getDataByCmd(context, cmd);
            if (result != null) {
                return result;
            }
            Logger2.verbose(NPStringFog.decode(""), new StringBuilder().append(actionName).append(NPStringFog.decode("")).append(result).append(NPStringFog.decode("")).append(cmd).toString());
        } else {
            Logger2.verbose(NPStringFog.decode(""), new StringBuilder().append(actionName).append(NPStringFog.decode("")).toString());
        }
        return null;
    }

    public byte queryByte(Context context) {
        // The first action whose beforLogin answer is a Byte decides the result, in HashMap order;
        // 0 when none does.
        for (Map.Entry<String, JDispatchAction> item : dispatchActions.entrySet()) {
            JDispatchAction action = item.getValue();
            if (action != null) {
                Object result = action.beforLogin(context, item.getKey(), 30, NPStringFog.decode(""));
                if (result instanceof Byte) {
                    return (Byte) result;
                }
            }
        }
        return 0;
    }

    public String queryString(Context context) {
        // Same search as queryByte but for a String answer, with an empty string when no action
        // gives one.
        for (Map.Entry<String, JDispatchAction> item : dispatchActions.entrySet()) {
            JDispatchAction action = item.getValue();
            if (action != null) {
                Object result = action.beforLogin(context, item.getKey(), 30, NPStringFog.decode(""));
                if (result instanceof String) {
                    return (String) result;
                }
            }
        }
        return "";
    }

    public Map<Integer, Bundle> getPInfoMap() {
        Map<Integer, Bundle> infoMap = new HashMap<Integer, Bundle>();
        for (Map.Entry<String, JDispatchAction> item : dispatchActions.entrySet()) {
            JDispatchAction action = item.getValue();
            Bundle info = action.getPInfo(item.getKey());
            if (info != null) {
                // Only positive ids are kept; a missing id reads as 0 and is dropped, and two
                // actions with the same id leave whichever comes later in HashMap order.
                int packageId = info.getInt(NPStringFog.decode(""), 0);
                if (packageId > 0) {
                    infoMap.put(packageId, info);
                }
            }
        }
        return infoMap;
    }

    public boolean checkActions(int packageId) {
        String logTag = NPStringFog.decode("");
        for (Map.Entry entry : dispatchActions.entrySet()) {
            JDispatchAction dispatchAction = (JDispatchAction) entry.getValue();
            if (dispatchAction != null) {
                try {
                    // checkAction is called once for this log line and again for the test below,
                    // so any side effect in it happens twice.
                    Logger2.debugAll(logTag, NPStringFog.decode("") + packageId + NPStringFog.decode("") + ((String) entry.getKey()) + NPStringFog.decode("") + dispatchAction.checkAction((String) entry.getKey(), packageId));
                    // The first action that rejects the package id makes the whole check false; an
                    // exception is logged and treated as no objection.
                    if (!dispatchAction.checkAction((String) entry.getKey(), packageId)) {
                        return false;
                    }
                } catch (Throwable e) {
                    ErrorLogger.v(e, new StringBuilder(NPStringFog.decode("")), logTag);
                }
            }
        }
        return true;
    }

    public void registerAction(String name, String className) {
        String logTag = NPStringFog.decode("");
        Logger2.debug(logTag, new StringBuilder(NPStringFog.decode("")).append(name).append(NPStringFog.decode("")).append(className).toString());
        // An empty class name is ignored and an existing name is never replaced, so the first
        // registration for a name wins.
        if (!TextUtils.isEmpty(className)) {
            if (!dispatchActions.containsKey(name)) {
                try {
                    // The class is loaded by name and built through its no-argument constructor;
                    // an object that is not a JDispatchAction is logged and discarded, and any
                    // load or construction failure is logged, not thrown.
                    Object handler = Class.forName(className).newInstance();
                    if (handler instanceof JDispatchAction) {
                        dispatchActions.put(name, (JDispatchAction) handler);
                        StringBuilder builder = new StringBuilder();
                        builder.append(NPStringFog.decode("")).append(handler.getClass().getName());
                        Logger2.debug(logTag, builder.toString());
                    } else {
                        Logger2.warn(logTag, NPStringFog.decode(""));
                    }
                } catch (Throwable t) {
                    Logger2.warnAll(logTag, new StringBuilder().append(NPStringFog.decode("")).append(className).append(NPStringFog.decode("")).append(t).toString());
                }
            } else {
                Logger2.debug(logTag, NPStringFog.decode(""));
            }
        }
    }
}
