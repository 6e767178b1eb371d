/*
 * Keeps one connection object per client key and runs connection, error and telemetry work as
 * messages on a single background handler thread. Callers post messages for queued calls, client
 * registration, error results, resume timeouts, feature responses and telemetry items, and
 * handleMessage dispatches them by their what code. The clients map, the set of keys needing
 * service, the report interval and the pending telemetry batch are the state shared between those
 * cases. getOrCreateClient creates and connects clients on demand, and handleError either shows a
 * resolution notification or posts message 5 to fail the matching client. sendTaskResult attaches
 * a completion listener that feeds call timing back through the same handler, where items are
 * grouped into a batch that message 17 flushes after a delay.
 */
package app.signin;

import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import app.api.ApiClient;
import app.client.ClientInfo;
import app.client.ClientBase;
import app.api.UnsupportedCallException;
import app.binder.LooperHandler;
import app.binder.PendingIntentFlags;
import app.bindings.AvailabilityCache;
import app.bindings.ConnectionVersion;
import app.bindings.Preconditions;
import app.bindings.ResultHolder;
import app.bindings.ResultWrapper;
import app.bindings.ServiceManagerBase;
import app.bindings.TelemetryBatch;
import app.bindings.TelemetryItem;
import app.bindings.TelemetryOptions;
import app.cache.ConnectionResult;
import app.cache.Feature;
import app.cache.ServiceAvailabilityChecker;
import app.cache.ServiceErrorHandler;
import app.concurrent.HandlerExecutor;
import app.recording.FrameRecorder;
import app.http.TaskCompletionSource;
import app.http.TaskImpl;
import app.instant.InstantApps;
import app.telemetry.TelemetryClient;
import app.util.StringFormatter;

import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.Status;
import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton that manages {@link ServiceConstants} instances and their connections.
 *
 * All work is driven by messages handled on its own handler thread.
 */
public final class ApiConnectionManager implements Handler.Callback {
    /**
     * Holds the application context passed in by getInstance; it is used for the package manager,
     * resolution intents and the telemetry client.
     */
    public final Context context;
    /**
     * Bound to the background looper with this object as its callback, so every posted message
     * reaches handleMessage on that thread; Preconditions.checkSameLooper in several cases
     * compares against this handler.
     */
    public final LooperHandler handler;
    public final ServiceErrorHandler errorHandler;
    /**
     * Built over errorHandler; isEnabledForReporting reads its cache to decide whether telemetry
     * may be sent.
     */
    public final AvailabilityCache settingsCache;

    /**
     * Code-4 status used in message cases 4, 8 and 13 to fail calls queued under an earlier
     * session.
     */
    public static final Status interruptedStatus = new Status(4,
            NPStringFog.decode(""),
            null, null);

    public static final Status timeoutStatus = new Status(4,
            NPStringFog.decode(""),
            null, null);

    /**
     * Guards the lazy creation of instance in getInstance.
     */
    public static final Object lock = new Object();

    public static ApiConnectionManager instance;

    /**
     * Creates the singleton on first use under lock, reusing the HandlerThread kept in
     * ServiceManagerBase or starting one there, so all managers share one background thread. Only
     * the application context is stored, so a passed-in activity context is not kept alive by the
     * singleton.
     */
    public static ApiConnectionManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                HandlerThread handlerThread;
                synchronized (ServiceManagerBase.lock) {
                    handlerThread = ServiceManagerBase.handlerThread;
                    if (handlerThread == null) {
                        handlerThread = new HandlerThread(NPStringFog.decode(""), 9);
                        ServiceManagerBase.handlerThread = handlerThread;
                        handlerThread.start();
                        // Reads the shared field again after start so the local matches what other
                        // users of ServiceManagerBase see.
                        handlerThread = ServiceManagerBase.handlerThread;
                    }
                }
                // HandlerThread.getLooper blocks until the started thread has prepared its looper,
                // so the handler below never gets a null looper.
                Looper looper = handlerThread.getLooper();
                instance = new ApiConnectionManager(context.getApplicationContext(), looper, ServiceErrorHandler.INSTANCE2);
            }
            return instance;
        }
    }

    /**
     * Wires the handler, error handler and availability cache, then posts message 6 so lifecycle
     * registration happens on the handler thread rather than the caller's.
     */
    public ApiConnectionManager(Context context, Looper looper, ServiceErrorHandler errorHandler) {
        this.context = context;
        LooperHandler handler = new LooperHandler(looper, this);
        Looper.getMainLooper();
        this.handler = handler;
        this.errorHandler = errorHandler;
        this.settingsCache = new AvailabilityCache(errorHandler);
        PackageManager packageManager = context.getPackageManager();
        // The system-feature lookup is done once and kept in a static Boolean; when it is true,
        // enabled is cleared for this manager.
        if (android.support.v4.media.session.a_2.d == null) {
            android.support.v4.media.session.a_2.d = packageManager.hasSystemFeature(NPStringFog.decode(""));
        }
        if (android.support.v4.media.session.a_2.d) {
            this.enabled = false;
        }
        handler.sendMessage(handler.obtainMessage(6));
    }

    /**
     * Builds a code-17 status whose text joins the client's API name and the connection result's
     * string form, and carries the result's resolution PendingIntent so the receiver can start
     * resolution.
     */
    public static Status buildUnavailableStatus(ClientKey clientKey, ConnectionResult connectionResult) {
        String apiName = (String) clientKey.api.name;
        String result = String.valueOf(connectionResult);
        String message = StringFormatter.concat(NPStringFog.decode(""), apiName,
                NPStringFog.decode(""),
                result);
        PendingIntent resolution = connectionResult.resolution;
        return new Status(17, message, resolution, connectionResult);
    }

    /**
     * Looks the client up by the operation's key and creates and stores one if none exists. A
     * client whose apiClient requires sign-in has its key added to keysNeedingService so message
     * 10 can later release it. connect is called on every call, including for an existing client.
     */
    public final ServiceConstants getOrCreateClient(ClientBase operation) {
        ClientKey clientKey = operation.key;
        ConcurrentHashMap concurrentHashMap = this.clients;
        ServiceConstants client = (ServiceConstants)concurrentHashMap.get(clientKey);
        if (client == null) {
            client = new ServiceConstants(this, operation);
            concurrentHashMap.put(clientKey, client);
        }
        if (client.apiClient.requiresSignIn()) {
            this.keysNeedingService.add(clientKey);
        }
        client.connect();
        return client;
    }

    /**
     * When no notification could be shown, posts message 5 with i as arg1; case 5 then fails the
     * client whose instanceId equals i with this result.
     */
    public final void handleError(ConnectionResult connectionResult, int i) {
        if (!startErrorResolution(connectionResult, i)) {
            Handler handler = this.handler;
            handler.sendMessage(handler.obtainMessage(5, i, 0, connectionResult));
        }
    }

    /**
     * Returns false when sendDisabled is set or a known connection version is disabled. Otherwise
     * the availability cache decides: with sendDisabled false and no version, a missing entry
     * gives -1 and returns true, while a cached 2 returns false.
     */
    public final boolean isEnabledForReporting() {
        if (!this.sendDisabled) {
            ConnectionVersion connectionVersion = ResultHolder.getInstance().version;
            if (connectionVersion == null || connectionVersion.enabled) {
                // Reporting needs the cached availability result for version 203400000 to be unknown or success.
                int i = this.settingsCache.cache.get(203400000, -1);
                if (i == -1 || i == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when a notification was shown. Instant apps never get one; otherwise the
     * result's own resolution is used if the error is nonzero and one exists, else the error
     * handler is asked for an intent, and no intent means false.
     */
    public final boolean startErrorResolution(ConnectionResult connectionResult, int i) {
        ServiceErrorHandler serviceErrorHandler = this.errorHandler;
        Context context = this.context;
        boolean booleanValue;
        // The instant-app answer is cached per application context under the class lock and
        // recomputed whenever a different context is seen.
        synchronized (InstantApps.class) {
            Context applicationContext = context.getApplicationContext();
            Context context2 = InstantApps.cachedContext;
            Boolean cached = context2 != null ? InstantApps.cachedIsInstantApp : null;
            if (cached != null && context2 == applicationContext) {
                booleanValue = cached;
            } else {
                InstantApps.cachedIsInstantApp = null;
                booleanValue = applicationContext.getPackageManager().isInstantApp();
                InstantApps.cachedIsInstantApp = booleanValue;
                InstantApps.cachedContext = applicationContext;
            }
        }
        if (!booleanValue) {
            int errorCode = connectionResult.errorCode;
            PendingIntent pendingIntent;
            if (errorCode != 0 && connectionResult.resolution != null) {
                pendingIntent = connectionResult.resolution;
            } else {
                Intent resolutionIntent = serviceErrorHandler.createResolutionIntent(context, errorCode, null);
                if (resolutionIntent == null) {
                    pendingIntent = null;
                } else {
                    pendingIntent = PendingIntent.getActivity(context, 0, resolutionIntent, 201326592);
                }
            }
            if (pendingIntent != null) {
                int i2 = connectionResult.errorCode;
                int i3 = GoogleApiActivity.b;
                // Wraps the chosen resolution, the client id i and a true flag as extras on an
                // intent for GoogleApiActivity, which becomes the notification's PendingIntent.
                Intent intent = new Intent(context, GoogleApiActivity.class);
                intent.putExtra(NPStringFog.decode(""), pendingIntent);
                intent.putExtra(NPStringFog.decode(""), i);
                intent.putExtra(NPStringFog.decode(""), true);
                PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntentFlags.immutableFlag | 134217728);
                serviceErrorHandler.showErrorNotification(context, i2, activity);
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on message.what; every recognised code returns true, including those that fall
     * through to the final break, and only unknown codes return false after a warning.
     */
    @Override
    public final boolean handleMessage(Message message) {
        Context applicationContext = this.context;
        androidx.collection.g_2 keys = this.keysNeedingService;
        String tag = NPStringFog.decode("");
        Handler handler = this.handler;
        ConcurrentHashMap clients = this.clients;
        int what = message.what;
        long l = 300000L;
        int i = 0;
        switch (what) {
            // Message 1: obj true sets the idle interval to 10000 ms, false to 300000 ms.
            case 1:
                boolean booleanValue = ((Boolean)message.obj).booleanValue();
                if (booleanValue) {
                    this.reportIntervalMs = 10000L;
                } else {
                    this.reportIntervalMs = l;
                }
                // All pending idle checks are dropped before one per client is re-posted, so this
                // step never leaves a client with two checks at different intervals.
                handler.removeMessages(12);
                Iterator iterator2 = clients.keySet().iterator();
                while (iterator2.hasNext()) {
                    ClientKey clientKey = (ClientKey)iterator2.next();
                    handler.sendMessageDelayed(handler.obtainMessage(12, clientKey), this.reportIntervalMs);
                }
                break;

            case 2:
                // Message codes 2 and 14 are not accepted here and throw with the message's
                // object.
                throw StringFormatter.unexpectedMessage(message.obj);

            case 3:
                // Message 3 clears each client's last error and asks it to connect again.
                for (ServiceConstants client : (Collection<ServiceConstants>) clients.values()) {
                    Preconditions.checkSameLooper(client.manager.handler);
                    client.lastError = null;
                    client.connect();
                }
                break;

            case 4:
            case 8:
            case 13: {
                // Messages 4, 8 and 13 carry a call with its operation and session id; the client
                // is created on demand if the key is not yet registered.
                AdServiceConnection latestInfo = (AdServiceConnection)message.obj;
                ClientBase operation = latestInfo.operation;
                LocationCallback callback = latestInfo.call;
                ServiceConstants client3 = (ServiceConstants)clients.get(operation.key);
                if (client3 == null) {
                    client3 = getOrCreateClient(latestInfo.operation);
                }
                // Calls queued for an earlier session are failed instead of run.
                if (client3.apiClient.requiresSignIn() && this.requestCounter.get() != latestInfo.sessionId) {
                    callback.fail(interruptedStatus);
                    // The client is released after the call is failed, so a stale session does not
                    // keep it connected.
                    client3.release();
                    return true;
                }
                client3.run(callback);
                return true;
            }

            case 5: {
                // Message 5 finds the client by a linear search for instanceId equal to arg1; the
                // do-while leaves client null when the iterator runs out.
                int arg1 = message.arg1;
                ConnectionResult connectionResult = (ConnectionResult)message.obj;
                Iterator iterator4 = clients.values().iterator();
                ServiceConstants client;
                do {
                    if (!iterator4.hasNext()) {
                        client = null;
                        break;
                    }
                    client = (ServiceConstants)iterator4.next();
                } while (client.instanceId != arg1);
                if (client != null) {
                    // Error code 13 is reported with a code-17 status built from the status string
                    // and the result's own message, with no resolution; any other error goes
                    // through buildUnavailableStatus.
                    if (connectionResult.errorCode == 13) {
                        int errorCode = connectionResult.errorCode;
                        int versionCode = ServiceAvailabilityChecker.LIBRARY_VERSION_CODE;
                        String statusString = ConnectionResult.getStatusString(errorCode);
                        String detail = connectionResult.message;
                        String text = StringFormatter.concat(NPStringFog.decode(""),
                                statusString, NPStringFog.decode(""), detail);
                        client.fail(new Status(17, text, null, null));
                        return true;
                    }
                    client.fail(buildUnavailableStatus(client.key, connectionResult));
                    return true;
                }
                // No client with that id is a case that should not occur, so it is logged at wtf
                // level with a stack trace.
                Log.wtf(tag,
                        kotlin.collections.unsigned.a_2.m(arg1,
                        NPStringFog.decode(""),
                        NPStringFog.decode("")),
                        new Exception());
                return true;
            }

            case 6:
                // Message 6 runs only when the application context is an Application: it registers
                // a listener with the CipherConstants singleton and decides the idle interval.
                if (applicationContext.getApplicationContext() instanceof Application) {
                    CipherConstants.initialize((Application)applicationContext.getApplicationContext());
                    CipherConstants singleton = CipherConstants.instance;
                    AdServiceProxy callback3 = new AdServiceProxy(this);
                    synchronized (singleton) {
                        singleton.listeners.add(callback3);
                    }
                    AtomicBoolean atomicBoolean = singleton.inBackground;
                    AtomicBoolean atomicBoolean2 = singleton.initialized;
                    if (!atomicBoolean2.get()) {
                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                        ActivityManager.getMyMemoryState(runningAppProcessInfo);
                        // getAndSet lets only the first caller that flips initialized record the
                        // state; a process importance above 100 marks it as in background.
                        if (!atomicBoolean2.getAndSet(true) && runningAppProcessInfo.importance > 100) {
                            atomicBoolean.set(true);
                        }
                    }
                    // When not in background the idle interval becomes 300000 ms; otherwise it
                    // keeps its current value.
                    if (!atomicBoolean.get()) {
                        this.reportIntervalMs = 300000L;
                        return true;
                    }
                }
                break;

            case 7:
                // Message 7 registers the operation's client and starts its connection.
                getOrCreateClient((ClientBase)message.obj);
                return true;

            case 9:
                // Message 9 reconnects a client only while it is still marked as resuming; any
                // other state falls through to true.
                if (clients.containsKey(message.obj)) {
                    ServiceConstants client = (ServiceConstants)clients.get(message.obj);
                    Preconditions.checkSameLooper(client.manager.handler);
                    if (client.resuming) {
                        client.connect();
                        return true;
                    }
                }
                break;

            case 10: {
                // Message 10 removes and releases every client whose key needs service, then
                // clears the set once the loop is done.
                androidx.collection.b_2 keyIterator = new androidx.collection.b_2(keys);
                while (keyIterator.hasNext()) {
                    ServiceConstants removed = (ServiceConstants)clients.remove((ClientKey)keyIterator.next());
                    if (removed != null) {
                        removed.release();
                    }
                }
                keys.clear();
                return true;
            }

            case 11:
                // Message 11 ends a resume that did not finish: pending 11 and 9 messages for the
                // key are dropped and resuming is cleared before the client is failed and
                // disconnected.
                if (clients.containsKey(message.obj)) {
                    ServiceConstants client = (ServiceConstants)clients.get(message.obj);
                    ApiConnectionManager signInManager = client.manager;
                    Preconditions.checkSameLooper(signInManager.handler);
                    boolean resuming = client.resuming;
                    if (resuming) {
                        ClientKey clientKey = client.key;
                        Handler clientHandler = client.manager.handler;
                        if (resuming) {
                            clientHandler.removeMessages(11, clientKey);
                            clientHandler.removeMessages(9, clientKey);
                            client.resuming = false;
                        }
                        Status status;
                        // An availability result of 18 fails the client with status code 21; any
                        // other result uses code 22.
                        if (signInManager.errorHandler.isServiceAvailable(signInManager.context, ServiceAvailabilityChecker.LIBRARY_VERSION_CODE) == 18) {
                            String text = NPStringFog.decode("");
                            status = new Status(21, text, null, null);
                        } else {
                            String text = NPStringFog.decode("");
                            status = new Status(22, text, null, null);
                        }
                        client.fail(status);
                        client.apiClient.disconnect(NPStringFog.decode(""));
                        return true;
                    }
                }
                break;

            case 12:
                // Message 12 is the idle check. A connected client with no registrations but
                // pending results or tasks gets its timeout refreshed; an unconnected client is
                // left alone.
                if (clients.containsKey(message.obj)) {
                    ServiceConstants client4 = (ServiceConstants)clients.get(message.obj);
                    Preconditions.checkSameLooper(client4.manager.handler);
                    ApiClient apiClient = client4.apiClient;
                    // An idle connection with nothing pending is closed.
                    if (apiClient.isConnected() && client4.registrations.isEmpty()) {
                        PendingCallTracker tracker = client4.tracker;
                        if (tracker.pendingResults.isEmpty() && tracker.pendingTasks.isEmpty()) {
                            apiClient.disconnect(NPStringFog.decode(""));
                            return true;
                        }
                        client4.refreshIdleTimeout();
                    }
                    return true;
                }
                break;

            case 14:
                throw StringFormatter.unexpectedMessage(message.obj);

            case 15: {
                // Message 15 retries a feature request only while the request is still listed and
                // the client is not resuming; a disconnected client reconnects, a connected one
                // processes its queue.
                AdIdService adIdService = (AdIdService)message.obj;
                if (clients.containsKey(adIdService.key)) {
                    ServiceConstants client2 = (ServiceConstants)clients.get(adIdService.key);
                    if (!client2.featureRequests.contains(adIdService) || client2.resuming) {
                        break;
                    }
                    if (!client2.apiClient.isConnected()) {
                        client2.connect();
                        return true;
                    }
                    client2.processQueue();
                    return true;
                }
                break;
            }

            case 16: {
                // Message 16 handles a feature the service lacks. Removing the request also
                // cancels its pending 15 and 16 messages, and queued calls that require the
                // feature are then failed with UnsupportedCallException.
                AdIdService feature = (AdIdService)message.obj;
                if (clients.containsKey(feature.key)) {
                    ServiceConstants client5 = (ServiceConstants)clients.get(feature.key);
                    ArrayList featureRequests = client5.featureRequests;
                    ApiConnectionManager signInManager2 = client5.manager;
                    LinkedList queue = client5.queue;
                    if (featureRequests.remove(feature)) {
                        signInManager2.handler.removeMessages(15, feature);
                        signInManager2.handler.removeMessages(16, feature);
                        Feature requiredFeature = feature.feature;
                        ArrayList arrayList = new ArrayList(queue.size());
                        // Collect queued calls that require the unsupported feature.
                        for (LocationCallback taskApiCall : (LinkedList<LocationCallback>) queue) {
                            if (taskApiCall != null) {
                                Feature[] featureArr2 = taskApiCall.getRequiredFeatures(client5);
                                if (featureArr2 != null) {
                                    int length = featureArr2.length;
                                    for (int i3 = 0; i3 < length; i3++) {
                                        // Stops at the first matching feature so each call is
                                        // added to the list at most once.
                                        if (Preconditions.equalsObjects(featureArr2[i3], requiredFeature)) {
                                            if (i3 >= 0) {
                                                arrayList.add(taskApiCall);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Failing calls happens after the scan because removing from the
                        // LinkedList during its for-each loop would throw
                        // ConcurrentModificationException; i starts at 0 from its declaration
                        // above.
                        int size = arrayList.size();
                        for (; i < size; i++) {
                            LocationCallback taskApiCall2 = (LocationCallback)arrayList.get(i);
                            queue.remove(taskApiCall2);
                            taskApiCall2.failWith(new UnsupportedCallException(requiredFeature));
                        }
                    }
                }
                break;
            }

            case 17: {
                // Message 17 flushes the pending batch. A batchType above 0 is sent without
                // checking isEnabledForReporting; the batch is cleared whether or not it was sent.
                TelemetryBatch batch = this.pendingBatch;
                if (batch != null) {
                    if (batch.batchType > 0 || isEnabledForReporting()) {
                        // The telemetry client is created once on first send and reused
                        // afterwards.
                        if (this.batchSender == null) {
                            Context senderContext = this.context;
                            TelemetryOptions options = TelemetryOptions.DEFAULT;
                            FrameRecorder api = TelemetryClient.API;
                            ClientInfo settings = ClientInfo.DEFAULT;
                            this.batchSender = new TelemetryClient(senderContext, api, options, settings);
                        }
                        this.batchSender.log(batch);
                    }
                    this.pendingBatch = null;
                    return true;
                }
                break;
            }

            case 18: {
                // Message 18 adds one telemetry item with its batch type, delay and maximum batch
                // size.
                BatteryStatus ambientConfig = (BatteryStatus)message.obj;
                long batchTimeoutMs = ambientConfig.delayMillis;
                TelemetryItem batchSenderItem = ambientConfig.item;
                int loggingDestination = ambientConfig.batchType;
                // A zero delay sends the item on its own right away.
                if (batchTimeoutMs == 0L) {
                    List itemList = Arrays.asList(new TelemetryItem[]{batchSenderItem});
                    TelemetryBatch newBatch2 = new TelemetryBatch(loggingDestination, itemList);
                    if (this.batchSender == null) {
                        Context senderContext = this.context;
                        TelemetryOptions options = TelemetryOptions.DEFAULT;
                        FrameRecorder api = TelemetryClient.API;
                        ClientInfo settings = ClientInfo.DEFAULT;
                        this.batchSender = new TelemetryClient(senderContext, api, options, settings);
                    }
                    this.batchSender.log(newBatch2);
                    return true;
                }
                TelemetryBatch current = this.pendingBatch;
                if (current != null) {
                    List itemList = current.items;
                    int destination = current.batchType;
                    // A pending batch is flushed first when its type differs or it is full: type 0
                    // with 3 items and a maximum of 3 gets a new type-0 item flushed out, and the
                    // item then starts a new batch. Otherwise the item is appended and the already
                    // scheduled message 17 stays in place.
                    if (destination != loggingDestination || (itemList != null && itemList.size() >= ambientConfig.maxBatchSize)) {
                        handler.removeMessages(17);
                        TelemetryBatch batchSender2 = this.pendingBatch;
                        if (batchSender2 != null) {
                            if (batchSender2.batchType > 0 || isEnabledForReporting()) {
                                if (this.batchSender == null) {
                                    Context senderContext = this.context;
                                    TelemetryOptions options = TelemetryOptions.DEFAULT;
                                    FrameRecorder api = TelemetryClient.API;
                                    ClientInfo settings = ClientInfo.DEFAULT;
                                    this.batchSender = new TelemetryClient(senderContext, api, options, settings);
                                }
                                this.batchSender.log(batchSender2);
                            }
                            this.pendingBatch = null;
                        }
                    } else {
                        TelemetryBatch batchSender3 = this.pendingBatch;
                        if (batchSender3.items == null) {
                            batchSender3.items = new ArrayList<>();
                        }
                        batchSender3.items.add(batchSenderItem);
                    }
                }
                // Reached when there was no batch or it was just flushed: the item starts a new
                // batch and a flush is scheduled after its delay.
                if (this.pendingBatch == null) {
                    ArrayList arrayList2 = new ArrayList<>();
                    arrayList2.add(batchSenderItem);
                    this.pendingBatch = new TelemetryBatch(loggingDestination, arrayList2);
                    handler.sendMessageDelayed(handler.obtainMessage(17), ambientConfig.delayMillis);
                    return true;
                }
                break;
            }

            case 19:
                // Message 19 lifts sendDisabled so isEnabledForReporting can return true again.
                this.sendDisabled = false;
                return true;

            default: {
                String text = NPStringFog.decode("");
                // Unknown codes are logged with the code appended and return false so the handler
                // reports them as unhandled.
                Log.w(tag, new StringBuilder(text).append(what).toString());
                return false;
            }
        }
        return true;
    }

    /**
     * A result code of 0 records nothing. Otherwise a MediaItem is built when reporting is enabled
     * and attached as a completion listener run through the handler. Timing defaults to on with no
     * version and follows the version's timingEnabled otherwise; a disabled version, an apiClient
     * not of the checked class, or a null telemetry config drop the item.
     */
    public final void sendTaskResult(TaskCompletionSource taskCompletionSource, int i, ClientBase operation) {
        if (i != 0) {
            ClientKey clientKey = operation.key;
            MediaItem batchSenderItem;
            build: {
                if (isEnabledForReporting()) {
                    ConnectionVersion connectionVersion = ResultHolder.getInstance().version;
                    boolean z5 = true;
                    if (connectionVersion != null) {
                        if (!connectionVersion.enabled) {
                            batchSenderItem = null;
                            break build;
                        }
                        z5 = connectionVersion.timingEnabled;
                        ServiceConstants client = (ServiceConstants)this.clients.get(clientKey);
                        if (client != null) {
                            ApiClient apiClient = client.apiClient;
                            if (!(apiClient instanceof com.google.android.gms.common.internal.a_2)) {
                                batchSenderItem = null;
                                break build;
                            }
                            com.google.android.gms.common.internal.a_2 baseClient = (com.google.android.gms.common.internal.a_2)apiClient;
                            if (baseClient.u != null && !baseClient.d()) {
                                ResultWrapper cVar = MediaItem.getTelemetryConfig(client, baseClient, i);
                                if (cVar == null) {
                                    batchSenderItem = null;
                                    break build;
                                }
                                // A non-null config counts the call on the client and its
                                // timingEnabled flag replaces the version's.
                                client.timedCallCount++;
                                z5 = cVar.timingEnabled;
                            }
                        }
                    }
                    // With timing off both timestamps are 0, so the item carries no wall-clock or
                    // elapsed time.
                    batchSenderItem = new MediaItem(this, i, clientKey, z5 ? System.currentTimeMillis() : 0L,
                            z5 ? SystemClock.elapsedRealtime() : 0L);
                } else {
                    batchSenderItem = null;
                }
            }
            if (batchSenderItem != null) {
                TaskImpl task = taskCompletionSource.task;
                LooperHandler handler = this.handler;
                task.addOnCompleteListener(new HandlerExecutor(handler, 2), batchSenderItem);
            }
        }
    }

    /**
     * Maps each ClientKey to its connection object; sized for 5 entries with concurrency level 1.
     */
    public final ConcurrentHashMap clients = new ConcurrentHashMap<>(5, 0.75F, 1);
    public TelemetryClient batchSender;
    public final androidx.collection.g_2 pendingKeys = new androidx.collection.g_2();
    /**
     * Whenever case 18 sets this batch, a delayed message 17 is posted to flush it; both 17 and a
     * flush in 18 set it back to null.
     */
    public TelemetryBatch pendingBatch;
    /**
     * Keys of clients that require sign-in; case 10 releases their clients and empties this set.
     */
    public final androidx.collection.g_2 keysNeedingService = new androidx.collection.g_2();
    /**
     * Delay used for per-client idle-check messages 12; set by messages 1 and 6.
     */
    public long reportIntervalMs = 10000L;
    /**
     * When true, isEnabledForReporting returns false; message 19 clears it.
     */
    public boolean sendDisabled = false;
    public final AtomicInteger sequenceGenerator = new AtomicInteger(1);
    /**
     * Current session number compared with each queued call's session id in cases 4, 8 and 13.
     */
    public final AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Cleared by the constructor when the cached system-feature flag is true.
     */
    public volatile boolean enabled = true;
}
