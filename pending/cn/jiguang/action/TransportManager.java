/*
 * Sends report payloads to servers over long-lived connections, one per server address, and routes
 * each response back to the task that sent it. A caller builds a SendTask with createTask and
 * passes it to sendTask. sendTask picks an address from a tag-based address map that is loaded
 * from a cached JSON setting, registers the task in tasksByAddress under its session id, and then
 * either writes on an already connected session or starts a new connection on a background
 * executor. The read loop in sendUntilStopped passes each response to onReceive, which matches it
 * to a task by sequence and then finishes that task, retries it on another address, or drops an
 * encryption type and resends. MessageScheduler timers use what codes sessionId+50000 for per-task
 * response timeouts and sessionSequence+60000 for idle sessions, and TransportTask carries both
 * timer expiries and the asynchronous connect, resend and finish steps.
 */
package cn.jiguang.action;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import cn.jiguang.api.ReportCallBack;
import cn.jiguang.config.ServerConfig;
import cn.jiguang.net.HostPort;
import cn.jiguang.net.LocationReporter;
import cn.jiguang.net.ProtocolClient;
import cn.jiguang.dispatch.ReportSender;
import cn.jiguang.connection.BaseConnection;
import cn.jiguang.connection.ChannelConnection;
import cn.jiguang.connection.SecureConnection;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.config2.DeviceInfo;
import cn.jiguang.deviceinfo.ByteWriter;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.report.ActionManager2;
import cn.jiguang.report.TrafficStats;
import cn.jiguang.report4.ReportManager2;
import cn.jiguang.scheduler.MessageScheduler;
import cn.jiguang.scheduler.MessageTask;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.util.ApkFileUtils;
import cn.jiguang.util.CipherUtil;
import cn.jiguang.util.MediaItem;
import cn.jiguang.util.NetworkUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.Closeable;
import java.io.File;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance. The private constructor and InstanceHolder make every
 * caller share one set of session, task and address maps.
 */
public class TransportManager {

    /**
     * Read by the receive loop in sendUntilStopped, which keeps reading while this stays false and
     * checks it again after each packet.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * One entry per server address, holding the session sequence from nextSequence and the
     * connection. An entry exists from openSession until closeSession removes it, including while
     * the connection is still being made, which is why openSession writes only when isConnected is
     * true.
     */
    private final java.util.Map<HostPort, Pair<Integer, BaseConnection>> pendingSessions = new ConcurrentHashMap();
    /**
     * Tasks waiting for a response, grouped by target address and keyed by sessionId. onReceive
     * finds a task by the sequence echoed in the response, and closeSession takes the whole inner
     * map to resend or fail every task still on that address.
     */
    private final java.util.Map<HostPort, ConcurrentHashMap<Integer, SendTask>> tasksByAddress = new ConcurrentHashMap<HostPort, ConcurrentHashMap<Integer, SendTask>>();
    /**
     * Time of the last reportFailure call per address. selectAddresses drops entries older than
     * 600000 ms and excludes the addresses that remain.
     */
    private java.util.Map<HostPort, Long> lastSentTimes = new HashMap();
    /**
     * Group name mapped to an ordered set of addresses. loadAddressMap replaces the whole map at
     * once, and findAddresses intersects the groups named by a task's tags.
     */
    private java.util.Map<String, LinkedHashSet<HostPort>> addressesByName = new HashMap();

    private static int sequence = 0;

    private TransportManager() {
    }

    /**
     * Counts 1..9999 and then wraps. For example, 9999 + 1 = 10000, and 10000 % 10000 = 0. Being
     * static synchronized, consecutive callers get different values until the counter wraps.
     */
    private static synchronized int nextSequence() {
        sequence =(sequence + 1)% 10000;
        return sequence;
    }

    /**
     * Returns true only when ProtocolClient.isUnsupported holds and the tags are not exactly the
     * one-element set holding the single name checked here. The result chooses SecureConnection
     * over ChannelConnection in openSession and changes the group chosen by findAddresses and
     * normalizeName.
     */
    private boolean isWifiPreferred(Context context, Set<String> tags) {
        if (ProtocolClient.isUnsupported(context)) {
            if (tags == null || !tags.contains(NPStringFog.decode("")) || tags.size() != 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * State of one send across its retries. address is the current target, remainingAddresses
     * loses one address per attempt, and sent records whether the packet was already written on
     * the current session so that resendPending does not write it twice.
     */
    public static class SendTask {
        JSONObject params;
        public ReportManager2.ReportPayload packet;
        Set<String> tags;
        /**
         * Stays -1 until createTask sets it from nextPersistedSequence. It is also the sequence
         * written into the packet, the key in tasksByAddress, and the base of the response timer
         * id sessionId+50000.
         */
        int sessionId = -1;
        transient ReportCallBack callBack;
        transient String label;

        boolean sent;
        /**
         * Null means no addresses have been selected yet. sendTask selects them only in that case,
         * so retries use up this shrinking set instead of selecting again.
         */
        LinkedHashSet<HostPort> remainingAddresses;
        HostPort address;
        File file;

        @Override
        public String toString() {
            return new StringBuilder(NPStringFog.decode("")).append(tags)
                    .append(NPStringFog.decode("")).append(sessionId)
                    .append(NPStringFog.decode("")).append(address)
                    .append(NPStringFog.decode("")).append(remainingAddresses)
                    .append('}')
                    .toString();
        }
    }

    /**
     * Takes the session id from the persisted counter, so ids keep advancing across process
     * restarts instead of starting again from the in-memory nextSequence.
     */
    public SendTask createTask(Context context, JSONObject params, ReportManager2.ReportPayload packet, File file, Set<String> tags, ReportCallBack callBack, String label) {
        SendTask task = new SendTask();
        task.params = params;
        task.packet = packet;
        task.file = file;
        task.tags = tags;
        task.sessionId = nextPersistedSequence(context);
        task.callBack = callBack;
        task.label = label;
        return task;
    }

    /**
     * Unregisters the task and returns it, or returns null when the address is null or has no task
     * map. The inner map is left in place even if it becomes empty.
     */
    private SendTask removeTask(HostPort address, int sessionId) {
        if (address != null) {
            ConcurrentHashMap<Integer, SendTask> tasks = this.tasksByAddress.get(address);
            if (tasks != null) {
                SendTask task = tasks.get(sessionId);
                tasks.remove(Integer.valueOf(sessionId));
                return task;
            }
        }
        return null;
    }

    /**
     * Reads the stored counter and seeds it randomly in 0..9999 when none is stored. It then
     * increments the counter modulo 10000 and writes it back before returning, so a stored 9999
     * yields 0. Class-level synchronization stops two in-process callers from reading the same
     * stored value.
     */
    public static synchronized int nextPersistedSequence(Context context) {
        Integer sequence = ConfigStore.readInt(context, ConfigItem.integerSettingF());
        if (sequence == null) {
            sequence = Integer.valueOf(Math.abs(new SecureRandom().nextInt(10000)));
        }
        sequence = Integer.valueOf((sequence.intValue() + 1) % 10000);
        ConfigStore.writeItems(context, new ConfigItem[]{ConfigItem.integerSettingF().withValue(sequence)});
        return sequence.intValue();
    }

    /**
     * Static bridge used by TransportTask.handleMessage to unregister a task whose response timer
     * expired.
     */
    public static SendTask removeTaskFor(TransportManager transportManager, HostPort address, int sessionId) {
        return transportManager.removeTask(address, sessionId);
    }

    /**
     * Each tag is mapped to a group and the groups' address sets are intersected. For example,
     * tags {a,b} with groups {X,Y} and {Y,Z} give {Y}. Null or empty tags, a missing or empty
     * group, or an empty intersection all lead to the fallback group, whose set may itself be
     * null.
     */
    private Set<HostPort> findAddresses(Context context, Set<String> tags, boolean oversized) {
        loadAddressMapFromCache(context);
        boolean wifiPreferred = isWifiPreferred(context, tags);
        // The fallback group depends on payload size and is overridden when isWifiPreferred holds.
        String normalizedFallback = oversized ? NPStringFog.decode("") : NPStringFog.decode("");
        if (wifiPreferred) {
            normalizedFallback = NPStringFog.decode("");
        }
        if (tags != null && !tags.isEmpty()) {
            // Intersection of the address groups of all tags; falls back when a group is missing or nothing is shared
            Iterator<String> iterator = tags.iterator();
            Set<HostPort> result = null;
            do {
                if (!iterator.hasNext()) {
                    return result;
                }
                // Normalizing first lets several tag spellings share one address group.
                Set<HostPort> addresses = this.addressesByName.get(normalizeName(iterator.next(), wifiPreferred, oversized));
                if (addresses == null || addresses.isEmpty()) {
                    break;
                }
                if (result == null) {
                    result = new LinkedHashSet<HostPort>(addresses);
                } else {
                    result.retainAll(addresses);
                }
            } while (!result.isEmpty());
        }
        return this.addressesByName.get(normalizedFallback);
    }

    // Maps a tag to a key of addressesByName
    private String normalizeName(String name, boolean wifiPreferred, boolean oversized) {
        String defaultName = NPStringFog.decode("");
        String fallback = oversized ? NPStringFog.decode("") : defaultName;
        boolean empty = TextUtils.isEmpty(name);
        String push = NPStringFog.decode("");
        // With an empty tag, the push group is returned when isWifiPreferred holds; otherwise the
        // method falls through to the size-dependent fallback.
        if (empty) {
            if (wifiPreferred) {
                return push;
            }
        } else {
            int hashCode = name.hashCode();
            String thirdGroup = NPStringFog.decode("");
            String fourthGroup = NPStringFog.decode("");
            String firstGroup = NPStringFog.decode("");
            String secondGroup = NPStringFog.decode("");
            int found = -1;
            // A name whose hash matches a case but whose text differs fails the equals check and
            // keeps found at -1, so it is handled as an unknown name.
            switch (hashCode) {
                case -1245458676:
                    if (name.equals(NPStringFog.decode(""))) {
                        found = 0;
                        break;
                    }
                    break;
                case -1177318867:
                    if (name.equals(secondGroup)) {
                        found = 1;
                        break;
                    }
                    break;
                case -1091230153:
                    if (name.equals(NPStringFog.decode(""))) {
                        found = 2;
                        break;
                    }
                    break;
                case -1051289244:
                    if (name.equals(firstGroup)) {
                        found = 3;
                        break;
                    }
                    break;
                case -1039745817:
                    if (name.equals(defaultName)) {
                        found = 4;
                        break;
                    }
                    break;
                case -820729752:
                    if (name.equals(NPStringFog.decode(""))) {
                        found = 5;
                        break;
                    }
                    break;
                case -693746763:
                    if (name.equals(NPStringFog.decode(""))) {
                        found = 6;
                        break;
                    }
                    break;
                case -295020531:
                    if (name.equals(fourthGroup)) {
                        found = 7;
                        break;
                    }
                    break;
                case -31313123:
                    if (name.equals(NPStringFog.decode(""))) {
                        found = 8;
                        break;
                    }
                    break;
                case 96275:
                    if (name.equals(NPStringFog.decode(""))) {
                        found = 9;
                        break;
                    }
                    break;
                case 2986591:
                    if (name.equals(NPStringFog.decode(""))) {
                        found = 10;
                        break;
                    }
                    break;
                case 93223301:
                    if (name.equals(thirdGroup)) {
                        found = 11;
                        break;
                    }
                    break;
                case 907150721:
                    if (name.equals(NPStringFog.decode(""))) {
                        found = 12;
                        break;
                    }
                    break;
                case 1350272347:
                    if (name.equals(NPStringFog.decode(""))) {
                        found = 13;
                        break;
                    }
                    break;
                case 1973539834:
                    if (name.equals(NPStringFog.decode(""))) {
                        found = 14;
                        break;
                    }
                    break;
                default:
                    break;
            }
            switch (found) {
                case 0:
                case 3:
                case 5:
                    return firstGroup;
                case 1:
                case 12:
                case 14:
                    return secondGroup;
                case 2:
                case 6:
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                    return thirdGroup;
                // The default name maps to the push group when isWifiPreferred holds; otherwise it
                // gets the fallback, which differs from the default name itself when the payload
                // is oversized.
                case 4:
                    if (wifiPreferred) {
                        return push;
                    }
                    break;
                case 7:
                    return fourthGroup;
                // An unknown tag is used directly as a key when the address map already has it;
                // otherwise it gets the push group or the fallback, in the same way as an empty
                // tag.
                default:
                    if (!this.addressesByName.containsKey(name)) {
                        if (wifiPreferred) {
                            return push;
                        }
                        break;
                    }
                    return name;
            }
        }
        return fallback;
    }

    /**
     * Loads only while the map is empty, so a map already in memory is never overwritten from the
     * cache. Bad cached JSON is ignored and leaves the map empty, in which case findAddresses
     * returns null and sendTask finishes the task with -1.
     */
    private final void loadAddressMapFromCache(Context context) {
        if (this.addressesByName == null || this.addressesByName.isEmpty()) {
            String cache = ConfigStore.readString(context, ConfigItem.stringSettingN());
            if (!TextUtils.isEmpty(cache)) {
                try {
                    loadAddressMap(new JSONObject(cache));
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * A new map is built on the side and installed only if it has at least one key. A
     * JSONException partway through therefore leaves the previous map in place. Unparsable or
     * invalid addresses are dropped, but their name still maps to a set, possibly empty, which
     * findAddresses treats as a missing group.
     */
    private final void loadAddressMap(JSONObject json) {
        if (!(json == null || json.length() == 0)) {
            try {
                java.util.Map<String, LinkedHashSet<HostPort>> map = new HashMap();
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    JSONArray array = json.optJSONArray(name);
                    LinkedHashSet<HostPort> addresses = new LinkedHashSet();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            HostPort address = HostPort.parse(array.getString(i));
                            if (address != null && address.isValid()) {
                                addresses.add(address);
                            }
                        }
                    }
                    map.put(name, addresses);
                }
                if (!map.isEmpty()) {
                    this.addressesByName = map;
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * The JVM initializes the holder class lazily and only once, so INSTANCE is created on first
     * use without explicit locking.
     */
    public static final class InstanceHolder {

        private static final TransportManager INSTANCE = new TransportManager();

        public static TransportManager get() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static TransportManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Closes every open session with code -3, so each task still waiting on those sessions is
     * reported as failed with -3 instead of being resent. Iterating a ConcurrentHashMap while
     * closeSession removes its entries does not throw.
     */
    public void failAll(Context context) {
        String normalizedPendingSessions = new StringBuilder(NPStringFog.decode("")).append(this.pendingSessions)
                .toString();
        String withTag = NPStringFog.decode("");
        Logger2.debug(withTag, normalizedPendingSessions);
        for (Map.Entry<HostPort, Pair<Integer, BaseConnection>> entry : this.pendingSessions.entrySet()) {
            HostPort address = entry.getKey();
            Logger2.debug(withTag, new StringBuilder(NPStringFog.decode("")).append(address).toString());
            closeSession(context, address, -3);
        }
    }

    /**
     * On the first call for a task, it selects the addresses and starts the 15 s response timer.
     * Later calls are retries that reuse the remaining addresses. An address with an open session
     * is preferred; otherwise the first remaining address is used. The chosen address is removed
     * from the remaining set, so each retry moves on. For example, with remaining {A,B,C} and a
     * session open to B, it sends to B and keeps {A,C}, and the next retry picks A.
     */
    public void sendTask(Context context, SendTask task) {
        String v = NPStringFog.decode("");
        String v3 = NPStringFog.decode("");
        try {
            boolean needsAddressRefresh = task.remainingAddresses == null;
            if (needsAddressRefresh) {
                // The scheduler is initialized before the first timer for this task is scheduled.
                MessageScheduler.getInstance().init(context);
                task.remainingAddresses = selectAddresses(context, task.tags, isOversized(task.packet));
                Logger2.debug(v, new StringBuilder(v3).append(task).toString());
            }
            // The network check comes after address selection, so a task finished here with -2 has
            // already had its addresses chosen.
            if (!NetworkUtils.isNetworkAvailable()) {
                finishTask(context, task, -2);
                return;
            }
            HostPort target;
            if (task.remainingAddresses == null || task.remainingAddresses.isEmpty()) {
                finishTask(context, task, -1);
                return;
            }
            // Prefer an address that already has an open session
            Iterator<HostPort> addresses = pendingSessions.keySet().iterator();
            while (true) {
                if (!addresses.hasNext()) {
                    target = null;
                    break;
                }
                target = addresses.next();
                if (task.remainingAddresses.contains(target)) {
                    Logger2.debug(v, NPStringFog.decode("") + target);
                    break;
                }
            }
            if (target == null) {
                try {
                    Iterator<HostPort> remaining = task.remainingAddresses.iterator();
                    if (!remaining.hasNext()) {
                        finishTask(context, task, -1);
                        Logger2.debug(v, NPStringFog.decode(""));
                        return;
                    }
                    target = remaining.next();
                    Logger2.debug(v, NPStringFog.decode("") + target);
                } catch (Throwable th) {
                    finishTask(context, task, -1);
                    Logger2.debug(v, NPStringFog.decode("") + th.getMessage());
                    return;
                }
            }
            task.address = target;
            task.remainingAddresses.remove(target);
            if (needsAddressRefresh) {
                // When this timer fires, TransportTask.handleMessage unregisters the task and
                // calls sendTask again, which moves to the next remaining address or finishes with
                // -1 once none are left.
                MessageScheduler.getInstance().scheduleWithMode(task.sessionId + 50000, 15000L, new TransportTask(context, task));
            }
            ConcurrentHashMap<Integer, SendTask> tasks = this.tasksByAddress.get(target);
            if (tasks == null) {
                tasks = new ConcurrentHashMap();
                this.tasksByAddress.put(target, tasks);
            }
            // Reset for the new target, so that resendPending writes the packet once a session
            // that is still connecting becomes connected.
            task.sent = false;
            tasks.put(task.sessionId, task);
            openSession(context, target, task);
        } catch (Throwable th2) {
            ErrorLogger.logException(NPStringFog.decode(""), v, th2);
        }
    }

    /**
     * Unregisters the task from its current address and cancels its response timer. It then hands
     * a type 3 TransportTask to ReportSender, which passes resultCode and the task's original
     * arguments to ReportManager2.finishSend.
     */
    private void finishTask(Context context, SendTask task, int resultCode) {
        if (task.address != null) {
            java.util.Map<Integer, SendTask> tasks = this.tasksByAddress.get(task.address);
            if (tasks != null) {
                tasks.remove(Integer.valueOf(task.sessionId));
            }
        }
        MessageScheduler.getInstance().cancel(task.sessionId + 50000);
        TransportTask wrapped = new TransportTask(context, 3, task);
        TransportTask.setResultCode(wrapped, resultCode);
        ReportSender.submit(wrapped);
    }

    /**
     * Synchronized so that two tasks for the same address cannot both create a connection. With no
     * connection, it creates one, records it under a new sequence and starts a type 1
     * TransportTask to connect and read. With a connected session, it writes at once. With a
     * session still connecting, the task waits in tasksByAddress until resendPending sends it.
     */
    private void openSession(Context context, HostPort target, SendTask task) {
        String v = NPStringFog.decode("");
        String v2 = NPStringFog.decode("");
        synchronized (this) {
            Pair<Integer, BaseConnection> session = this.pendingSessions.get(target);
            BaseConnection conn = session != null ? session.second : null;

            boolean wifiPreferred = isWifiPreferred(context, task.tags);

            if (conn == null) {
                if (wifiPreferred) {
                    // The 204800 here matches the maximum packet size checked in buildPacket. The
                    // 19 matches the response length that onReceive accepts.
                    conn = new SecureConnection(204800, 19);
                } else {
                    conn = new ChannelConnection(204800, 19);
                }
                int sequence = nextSequence();
                this.pendingSessions.put(target, new Pair(Integer.valueOf(sequence), conn));
                TransportTask task2 = new TransportTask(context, 1, target);
                String tag2;
                if (wifiPreferred || !ProtocolClient.isUnsupported(context)) {
                    Logger2.debug(NPStringFog.decode(""), new StringBuilder(v).append(sequence).append(NPStringFog.decode("")).append(target)
                            .toString());
                    tag2 = NPStringFog.decode("");
                } else {
                    Logger2.debug(NPStringFog.decode(""), new StringBuilder(v2).append(sequence).append(NPStringFog.decode("")).append(target)
                            .toString());
                    tag2 = NPStringFog.decode("");
                }
                TaskExecutor.execute(tag2, task2);
            } else if (conn.isConnected()) {
                sendPacket(context, ((Integer) session.first).intValue(), conn, target, task);
            }
        }
    }

    /**
     * Builds the bytes and finishes the task with -1 when nothing could be built. Otherwise it
     * starts or restarts the 15 s response timer, marks the task sent, writes the bytes, records
     * traffic, and restarts the 31 s idle timer of the session. The result of conn.send only
     * affects the log; a packet that gets no answer is retried when the 15 s timer fires.
     */
    private void sendPacket(Context context, int tag, BaseConnection conn, HostPort target, SendTask task) {
        byte[] data = buildPacket(context, task.packet, task.sessionId, task.tags);
        String str = NPStringFog.decode("");
        if (data == null || data.length == 0) {
            Logger2.debug(str, NPStringFog.decode("") + task);
            finishTask(context, task, -1);
            return;
        }
        MessageScheduler.getInstance().scheduleWithMode(task.sessionId + 50000, 15000L, new TransportTask(context, task));
        task.sent = true;
        String v2 = NPStringFog.decode("");
        String v3 = NPStringFog.decode("");
        Logger2.debug(str, new StringBuilder(v2).append(tag).append(v3).append(task.sessionId).append(NPStringFog.decode("")).append(data.length).append(NPStringFog.decode("")).append(target).toString());
        int result = conn.send(data);
        Logger2.debug(str, new StringBuilder(NPStringFog.decode("")).append(tag).append(v3).append(task.sessionId).append(NPStringFog.decode("")).append(conn instanceof SecureConnection).append(NPStringFog.decode("")).append(result == 0 ? NPStringFog.decode("") : NPStringFog.decode("")).toString());
        TrafficStats.getInstance().recordRequest(conn.host + NPStringFog.decode("") + conn.port, task.tags.toString(), data.length);
        // Each send keeps the session alive for another 31 s. Expiry closes it with code 0, which
        // resends any task still waiting.
        MessageScheduler.getInstance().scheduleWithMode(tag + 60000, 31000L, new TransportTask(context, target));
    }

    /**
     * Runs on a TaskExecutor thread and acts only on a session that exists and is not yet
     * connected. After a successful connect, it queues resendPending to write the tasks that were
     * waiting, then reads responses until the loop ends. Whether the connect fails or the loop
     * ends, the session is closed with code 0, which moves the outstanding tasks to their next
     * addresses. The ActionManager2 calls mark the start of the connect attempt and record its
     * result.
     */
    private void sendUntilStopped(Context context, HostPort target) {
        String tag = NPStringFog.decode("");
        String v = NPStringFog.decode("");
        String v2 = NPStringFog.decode("");
        if (target != null) {
            try {
                Pair<Integer, BaseConnection> session = this.pendingSessions.get(target);
                if (session != null) {
                    BaseConnection conn = session.second;
                    if (conn != null && !conn.isConnected()) {
                        Logger2.debug(tag, new StringBuilder(v2).append(session.first).append(NPStringFog.decode("")).append(target).toString());
                        String name = ActionManager2.getInstance().startSecondAction(target.host, target.port, conn.timeout);
                        int result = conn.connect(target.host, target.port);
                        Logger2.debug(tag, new StringBuilder(v).append(session.first).append(NPStringFog.decode("")).append(target).append(NPStringFog.decode("")).append(result).toString());
                        if (result == 0) {
                            // The queued tasks are written from a separate ReportSender job, so
                            // this thread can go straight into the read loop.
                            ReportSender.submit(new TransportTask(context, 2, target));
                            ActionManager2.getInstance().cancelSecondAction(name, 0);
                            TransportTask task = new TransportTask(context, target);
                            // Read until the session is stopped or fails; each packet re-arms the idle timer
                            while (!this.stopped.get()) {
                                try {
                                    onReceive(context, conn.receive(), target);
                                    MessageScheduler.getInstance().scheduleWithMode(((Integer) session.first).intValue() + 60000, 31000L, task);
                                } catch (ActionException e) {
                                    // Error code -997 ends the loop without a warning; any other
                                    // error code is logged first. Both end the loop.
                                    if (e.errorCode != -997) {
                                        Logger2.warn(tag, NPStringFog.decode("") + e);
                                    }
                                    break;
                                }
                            }
                        } else {
                            closeSession(context, target, 0);
                            ActionManager2.getInstance().cancelSecondAction(name, result);
                        }
                        closeSession(context, target, 0);
                        Logger2.warn(tag, this.stopped.get() ? NPStringFog.decode("") : NPStringFog.decode(""));
                    }
                }
            } catch (Throwable th) {
                Logger2.warnWithThrowable(tag, NPStringFog.decode(""), th);
            }
        }
    }

    /**
     * Removes the session, closes its connection quietly, cancels its idle timer and takes every
     * task registered for the address. With code 0, each task's timer is cancelled and the task is
     * resent to its next address. With any other code, each task is reported as failed with that
     * code. For example, an idle timeout passes 0, so tasks still waiting move on.
     */
    private void closeSession(Context context, HostPort target, int resultCode) {
        Pair<Integer, BaseConnection> session = this.pendingSessions.remove(target);
        int sequence = 0;
        String tag = NPStringFog.decode("");
        if (session != null) {
            sequence = ((Integer) session.first).intValue();
            MediaItem.closeQuietly((Closeable) session.second);
            MessageScheduler.getInstance().cancel(60000 + sequence);
            Logger2.debug(tag, NPStringFog.decode(""));
        }
        java.util.Map<Integer, SendTask> tasks = this.tasksByAddress.remove(target);
        // A close that would resend is turned into a -2 failure when there is no network, because
        // sendTask would only fail those tasks with -2 anyway.
        if (resultCode == 0 && !NetworkUtils.isNetworkAvailable()) {
            resultCode = -2;
        }
        String norm = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        if (tasks == null || tasks.size() <= 0) {
            if (sequence > 0) {
                Logger2.debug(tag, new StringBuilder(prefix).append(sequence).append(norm).append(target).append(NPStringFog.decode("")).toString());
            }
            return;
        }
        if (resultCode == 0) {
            Logger2.debug(tag, new StringBuilder(prefix).append(sequence).append(norm).append(target).append(NPStringFog.decode("")).toString());
        } else {
            Logger2.debug(tag, new StringBuilder(prefix).append(sequence).append(norm).append(target).append(NPStringFog.decode("")).append(resultCode).toString());
        }
        Iterator<SendTask> iterator = tasks.values().iterator();
        while (iterator.hasNext()) {
            SendTask task = iterator.next();
            if (task != null) {
                MessageScheduler.getInstance().cancel(task.sessionId + 50000);
                if (resultCode == 0) {
                    sendTask(context, task);
                } else {
                    TransportTask failure = new TransportTask(context, 3, task);
                    TransportTask.setResultCode(failure, resultCode);
                    ReportSender.submit(failure);
                }
            }
        }
    }

    /**
     * Accepts only 19-byte responses whose byte at offset 2 is 4 or 0. Any other length or version
     * records a failure phase of 1 or 2, closes the session with -1 so every task on it fails, and
     * counts the traffic. A valid response cancels the matching task's timer and unregisters the
     * task. It then finishes on 0, closes the session on 401, handles 1015 in handleSendResult,
     * and retries the next address for any other code.
     */
    private void onReceive(Context context, ByteBuffer buffer, HostPort target) {
        String v = NPStringFog.decode("");
        String v2 = NPStringFog.decode("");
        String v3 = NPStringFog.decode("");
        String str = NPStringFog.decode("");
        try {
            if (buffer == null || buffer.array() == null) {
                Logger2.warn(str, NPStringFog.decode(""));
                return;
            }
            Logger2.debug(str, new StringBuilder(v3).append(buffer.array().length).append(NPStringFog.decode("")).append(target).toString());
            int trafficTag = buffer.array().length;
            String statsKey = NPStringFog.decode("");
            try {
                // A response is exactly 19 bytes: sequence at offset 15, result code at offset 17
                if (trafficTag != 19) {
                    reportFailure(context, target, 1);
                    closeSession(context, target, -1);
                    TrafficStats.getInstance().recordTraffic(target.toString(), statsKey, buffer.array().length);
                    return;
                }
                // Offset 2 is where buildPacket writes its version byte 4 after the leading short.
                byte versionType = buffer.get(2);
                if (versionType != 4) {
                    if (versionType != 0) {
                        Logger2.warn(str, new StringBuilder(v2).append(versionType).toString());
                        reportFailure(context, target, 2);
                        closeSession(context, target, -1);
                        TrafficStats.getInstance().recordTraffic(target.toString(), statsKey, buffer.array().length);
                        return;
                    }
                }
                // Session ids stay in 0..9999 and so fit in a short. The value is compared against
                // sessionId without any sign adjustment.
                short sequence = buffer.getShort(15);
                short resultCode = buffer.getShort(17);
                Logger2.debug(str, new StringBuilder(v).append(sequence).append(NPStringFog.decode("")).append(resultCode).toString());
                // 50000 + sequence is the same id that sendTask and sendPacket used for this
                // task's response timer.
                MessageScheduler.getInstance().cancel(50000 + sequence);
                SendTask task = removeTask(target, sequence);
                if (task != null) {
                    if (resultCode == 0) {
                        TrafficStats.getInstance().recordTraffic(target.toString(), task.tags.toString(), buffer.array().length);
                        TransportTask disposeTransport = new TransportTask(context, 3, task);
                        TransportTask.setResultCode(disposeTransport, resultCode);
                        ReportSender.submit(disposeTransport);
                        return;
                    }
                    if (resultCode == 401) {
                        closeSession(context, target, resultCode);
                        return;
                    } else if (resultCode == 1015) {
                        handleSendResult(context, task, resultCode);
                        return;
                    } else {
                        sendTask(context, task);
                    }
                }
            } catch (Throwable th2) {
                ErrorLogger.logException(NPStringFog.decode(""), str, th2);
            }
        } catch (Throwable th3) {
            ErrorLogger.logException(NPStringFog.decode(""), str, th3);
        }
    }

    /**
     * Handles result 1015. A null task or payload, or encryption type 1, ends with a final result.
     * With no encryption info, the payload is resent unchanged. Otherwise, the rejected encryption
     * type is disabled, RetryHandler.retry is called, and the payload is rebuilt from its plain
     * text before resending. A null rebuild or an exception ends the task with 1015.
     */
    private void handleSendResult(Context context, SendTask task, int resultCode) {
        String v2 = NPStringFog.decode("");
        String v3 = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        Logger2.debug(tag, new StringBuilder(v2).append(resultCode).append(v3).append(task).toString());
        if (task == null || task.packet == null) {
            finishTask(context, task, resultCode);
        } else if (task.packet.getEncryptionInfo() != null && task.packet.getEncryptionInfo().getType() == 1) {
            finishTask(context, task, resultCode);
        } else if (task.packet.getEncryptionInfo() == null) {
            sendTask(context, task);
        } else {
            // Drop the rejected encryption type and rebuild the payload before resending
            try {
                CipherUtil.CipherToken.disableType(context, task.packet.getEncryptionInfo().getType());
                RetryHandler.retry(context, task.packet);
                ReportManager2.ReportPayload payload = ReportManager2.ReportPayload.create(context, task.packet.getPlainText(), task.tags, true);
                if (payload == null) {
                    finishTask(context, task, resultCode);
                    return;
                }
                // The rebuilt payload replaces the old one on the task, so later retries and the
                // final finishSend see it.
                task.packet = payload;
                sendTask(context, task);
            } catch (Throwable th) {
                finishTask(context, task, resultCode);
                Logger2.errorWithThrowable(tag, NPStringFog.decode(""), th);
            }
        }
    }

    /**
     * Serves both as a MessageScheduler callback through handleMessage and as a Runnable for
     * TaskExecutor and ReportSender through run. In run, type 1 connects and reads, type 2 writes
     * unsent tasks and type 3 reports a final result. The two-argument constructor leaves the type
     * at 0, for which run does nothing.
     */
    public static class TransportTask extends MessageTask implements Runnable {
        private Context context;
        private int resultCode;
        private final Object payload;
        private int type;

        public TransportTask(Context context, int type, Object payload) {
            this.context = context;
            this.type = type;
            this.payload = payload;
        }

        /**
         * Static setter that returns the value it stored.
         */
        public static int setResultCode(TransportTask task, int resultCode) {
            task.resultCode = resultCode;
            return resultCode;
        }

        public TransportTask(Context context, Object payload) {
            this.context = context;
            this.payload = payload;
        }

        // what >= 60000: idle timer of a session; what >= 50000: send timer of a task
        @Override
        public void handleMessage(Message message) {
            String v = NPStringFog.decode("");
            // Codes from 50000 to 59999 with a SendTask payload cause a retry to the next address.
            // Codes of 60000 and above with a HostPort payload close that session with code 0. Any
            // other payload type is ignored.
            if (message.what < 60000) {
                if (message.what >= 50000 && (this.payload instanceof SendTask)) {
                    SendTask task = (SendTask) this.payload;
                    Logger2.debug(v, new StringBuilder(NPStringFog.decode("")).append(task)
                            .toString());
                    TransportManager.removeTaskFor(TransportManager.getInstance(), task.address, task.sessionId);
                    TransportManager.getInstance().sendTask(this.context, task);
                }
            } else if (this.payload instanceof HostPort) {
                Logger2.debug(v, new StringBuilder(NPStringFog.decode("")).append(this.payload)
                        .toString());
                TransportManager.closeSessionFor(TransportManager.getInstance(), this.context, (HostPort) this.payload, 0);
            }
        }

        @Override
        public void run() {
            String v = NPStringFog.decode("");
            try {
                // Any exception thrown by a step is swallowed, so one failed step does not stop
                // the executor or sender running it.
                switch (this.type) {
                    case 1:
                        if (this.payload instanceof HostPort) {
                            TransportManager.sendUntilStoppedFor(TransportManager.getInstance(), this.context, (HostPort) this.payload);
                            return;
                        }
                        return;
                    case 2:
                        if (this.payload instanceof HostPort) {
                            TransportManager.resendPendingFor(TransportManager.getInstance(), this.context, (HostPort) this.payload);
                            return;
                        }
                        return;
                    case 3:
                        if (this.payload instanceof SendTask) {
                            SendTask task = (SendTask) this.payload;
                            Logger2.debug(NPStringFog.decode(""), new StringBuilder(v).append(task).append(NPStringFog.decode("")).append(this.resultCode).toString());
                            // The original params, file, tags, callback and label are passed back
                            // so that the caller's callback gets the final result.
                            ReportManager2.finishSend(this.context, this.resultCode, task.params, task.packet, task.file, task.tags, task.callBack, task.label);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Runs after a connect succeeds. It writes every registered task not yet marked sent and then
     * restarts the 31 s idle timer of the session. If the session is already gone, it does
     * nothing.
     */
    private void resendPending(Context context, HostPort target) {
        String v2 = new StringBuilder(NPStringFog.decode("")).append(target).append(NPStringFog.decode("")).toString();
        String tag = NPStringFog.decode("");
        Logger2.debug(tag, v2);
        java.util.Map<Integer, SendTask> tasks = this.tasksByAddress.get(target);
        Pair<Integer, BaseConnection> session = this.pendingSessions.get(target);
        if (session != null) {
            if (tasks != null) {
                BaseConnection conn = session.second;
                if (conn != null && conn.isConnected()) {
                    for (SendTask task : tasks.values()) {
                        if (task != null) {
                            if (task.sent) {
                                continue;
                            } else {
                                sendPacket(context, ((Integer) session.first).intValue(), conn, target, task);
                            }
                        }
                    }
                }
            }
            MessageScheduler.getInstance().scheduleWithMode(((Integer) session.first).intValue() + 60000, 31000L, new TransportTask(context, target));
        }
    }

    /**
     * Uses the same 48-byte header allowance as buildPacket. For example, a 30672-byte body with
     * no encryption info gives 48 + 30672 = 30720, which counts as oversized. Oversized payloads
     * are routed to a different address group by findAddresses and normalizeName.
     */
    private static boolean isOversized(ReportManager2.ReportPayload packet) {
        if (packet != null && packet.getEncryptedBody() != null) {
            byte[] encryptionInfo = packet.getEncryptionInfo() != null ? packet.getEncryptionInfo().getBytes() : null;
            int overhead = 32 + 16;
            if (encryptionInfo != null) {
                overhead += encryptionInfo.length;
            }
            if (overhead + packet.getEncryptedBody().length >= 30720) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes, in order: short 0, version byte 4, an int length placeholder, an int from
     * ServiceInvoker, the app id, a 16-byte key, int 0, the task sequence, the tag type, byte 0,
     * the encryption type, the channel and the encryption info bytes, followed by the body. It
     * returns null for an empty body or when the whole packet would exceed 204800 bytes, which is
     * the buffer size given to each connection.
     */
    private static byte[] buildPacket(Context context, ReportManager2.ReportPayload packet, int sequence, Set<String> tags) {
        byte[] body = packet.getEncryptedBody();
        if (body == null || body.length == 0) {
            return null;
        }
        int encodeType = packet.getEncryptionInfo().getType();
        byte[] encInfo = packet.getEncryptionInfo().getBytes();
        int encLen = 0;
        if (encInfo != null) {
            encLen = encInfo.length;
        }
        ByteWriter writer = new ByteWriter(32 + encLen + body.length + 16);
        writer.writeShort(0);
        writer.writeByte(4);
        // Placeholder for the total length, patched in once the body is written
        int lengthOffset = writer.getPosition();
        writer.writeInt(0L);

        writer.writeInt((long) ServiceInvoker.getInstance().nextSequence());
        long appKey = packet.getAppId();
        writer.writeLong(appKey);
        writer.writeBytes(buildAuthKey(context, appKey, packet.getDeviceId(), body));
        writer.writeInt((long) 0);
        // onReceive looks up the task by comparing the short at offset 15 of the response with the
        // sessionId written here.
        writer.writeShort(sequence);
        writer.writeString(packet.getTagType());
        writer.writeByte(0);
        writer.writeByte(encodeType);
        writer.writeShort(packet.getChannel());
        writer.writeByteArray(encInfo);
        if (writer.getPosition() + body.length > 204800) {
            return null;
        }
        writer.writeBytes(body);
        // The total packet length is patched into the placeholder slot, because it is only known
        // once the body has been written.
        writer.putInt((long) writer.getPosition(), lengthOffset);
        return writer.toByteArray();
    }

    /**
     * Combines the app id and the digests of the device id and the packet data, then digests the
     * combined string. A 16-byte digest is returned as it is. Every path returns exactly 16 bytes,
     * which fills the fixed key slot in buildPacket.
     */
    private static byte[] buildAuthKey(Context context, long appKey, String deviceId, byte[] packetData) {
        byte[] dataKey = ApkFileUtils.digestLowByteChars(new StringBuilder().append(appKey).append(ApkFileUtils.digestStringHexEncoded(deviceId)).append(ApkFileUtils.digestHex(packetData)).toString());
        if (dataKey == null) {
            return new byte[16];
        }
        if (dataKey.length == 16) {
            return dataKey;
        }
        byte[] resultKey = new byte[16];
        System.arraycopy(packetData, 0, resultKey, 0, Math.min(dataKey.length, 16));
        return resultKey;
    }

    /**
     * Static bridges that let TransportTask call the private session methods on the singleton.
     */
    public static void closeSessionFor(TransportManager transportManager, Context context, HostPort target, int version) {
        transportManager.closeSession(context, target, version);
    }

    public static void sendUntilStoppedFor(TransportManager transportManager, Context context, HostPort target) {
        transportManager.sendUntilStopped(context, target);
    }

    public static void resendPendingFor(TransportManager transportManager, Context context, HostPort target) {
        transportManager.resendPending(context, target);
    }

    /**
     * Reports the failed address to LocationReporter with kind 3 and the given phase, using the
     * resolved IP when one is available. The failure time is recorded even if reporting throws, so
     * selectAddresses skips the address for ten minutes.
     */
    private void reportFailure(Context context, HostPort address, int phase) {
        if (address != null) {
            try {
                String str;
                if (address.inetAddress != null) {
                    str = address.inetAddress.getHostAddress();
                } else {
                    str = address.host;
                }
                new LocationReporter(context).report(3, str, address.port, DeviceInfo.get(context), 0L, phase);
            } catch (Throwable th) {
            }
            this.lastSentTimes.put(address, Long.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * A valid quaternary host from ServerConfig is used on its own. Otherwise, the valid addresses
     * from findAddresses are kept in order. For example, with {A,B} and a failure on A five
     * minutes ago, the result is {B}. After eleven minutes, A's entry is pruned and A is used
     * again. An empty result makes sendTask finish the task with -1.
     */
    private LinkedHashSet<HostPort> selectAddresses(Context context, Set<String> tags, boolean oversized) {
        LinkedHashSet<HostPort> result = new LinkedHashSet();
        HostPort quaternary = HostPort.parse(ServerConfig.getQuaternaryHost());
        if (quaternary == null || !quaternary.isValid()) {
            Set<HostPort> addresses = findAddresses(context, tags, oversized);
            if (addresses != null) {
                for (HostPort address : addresses) {
                    if (address != null && address.isValid()) {
                        result.add(address);
                    }
                }
            }
        } else {
            result.add(quaternary);
        }
        String message = new StringBuilder(NPStringFog.decode("")).append(result).toString();
        String v = NPStringFog.decode("");
        Logger2.debug(v, message);
        // Skip addresses that failed within the last ten minutes
        try {
            java.util.Iterator<java.util.Map.Entry<HostPort, Long>> iterator = this.lastSentTimes.entrySet().iterator();
            while (iterator.hasNext()) {
                java.util.Map.Entry<HostPort, Long> entry = iterator.next();
                if (System.currentTimeMillis() - entry.getValue().longValue() > 600000L) {
                    iterator.remove();
                }
            }
            for (HostPort address2 : this.lastSentTimes.keySet()) {
                result.remove(address2);
            }
        } catch (Throwable th) {
            Logger2.errorWithThrowable(v, NPStringFog.decode(""), th);
        }
        Logger2.debug(v, new StringBuilder(NPStringFog.decode("")).append(result).toString());
        return result;
    }
}
