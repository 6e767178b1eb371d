/*
 * Runs one small deferred action, picked by the integer kind and applied to a target object that
 * each branch casts to the type it needs. Callers build an instance through a constructor and hand
 * it to an executor or handler, and each run() performs that kind's work once. Four of the five
 * secondary constructors fix the kind for their target type. The branches cover bandwidth-estimate
 * resets, lock releases, queue draining, session state changes, a countdown, message delivery and
 * activity recreation.
 */
package app.dispatch4

import android.app.Activity
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.actions.ListenerAction
import app.activity.ActivityRecreator
import app.activity.ValueHolder
import app.analytics.EventDispatcher
import app.analytics.EventType
import app.auth.ConnectivityHelper
import app.auth.DebugLog
import app.auth.MediaSourceProvider
import app.auth.NetworkCallbackAdapter
import app.bandwidth.BandwidthListener
import app.camera.tasks.CameraTask
import app.channel.ErrorCallback
import app.concurrent.CompletionCallback
import app.connectivity.ConnectivityStreamHandler
import app.core3.RequestTimer
import app.countdown.CountdownState
import app.dispatch2.DispatchTask
import app.dispatch6.PendingCapture
import app.dispatch6.RefreshTask
import app.dispatch6.SessionHandle
import app.encoding.Session
import app.encoding.SessionState
import app.events.ListenerEvent
import app.http.PendingCompletion
import app.lifecycle.CallbackTask
import app.markers.EntryMarker
import app.media.HandlerWrapper
import app.media.ListenerSet
import app.media.MediaLog
import app.media.MediaUtil
import app.media.NetworkTypeReceiver
import app.media.NotifierTask
import app.monitor.SubList
import app.monitor.UsageTracker
import app.player.AppUtils
import app.player.PlayerController
import app.player.PlayerCore
import app.player.PlayerError
import app.queue.QueuedTask
import app.recorder.FrameRecorder
import app.runtime.ArgumentTask
import app.sync.SessionEntry
import app.sync.SessionKey
import app.sync.SyncController
import app.tasks.PendingWork
import app.util.Logger2
import app.util.Strings
import app.worker.TaskWorker
import com.google.firebase.messaging.FirebaseMessaging
import com.quaronia.eqnqt.np.NPStringFog
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import proto.UploadCallback
import java.util.Locale

/**
 * The kind selects the branch in run(). The target must be the type that branch casts to, or run()
 * throws ClassCastException.
 */
class TaskRunnable private constructor(val kind: Int, val target: Any) : Runnable {

    constructor(recorder: FrameRecorder, flag: Boolean) : this(12, recorder)

    constructor(controller: PlayerController, unusedKind: Int) : this(15, controller)

    /**
     * Kind 16 stores the message rather than the controller, because runAndReport casts target to
     * AppUtils.
     */
    constructor(controller: PlayerController, message: AppUtils) : this(16, message)

    constructor(entry: Map.Entry<*, *>, marker: EntryMarker) : this(17, entry)

    /**
     * This constructor takes the target first and then any kind, including kinds that other
     * constructors also set.
     */
    constructor(target: Any, kind: Int) : this(kind, target)

    override fun run() {
        // Kinds 0 to 28 each have a branch. Any other kind, negative ones included, treats target
        // as a ThreadLocal and removes its value for the current thread.
        when(kind) {
            0 -> {
                val response = target as ResponseReader
                if (response.state.enabled) {
                    response.host.player.dispatchCommand(3, false)
                }
            }

            1 -> {
                val controller = target as SyncController
                // Nothing happens until a config is active. refresh() runs first, then entries are
                // applied for the selected keys, or for every registry key when there is no
                // selection.
                if (controller.activeConfig != null) {
                    controller.refresh()
                    val registry = controller.registry!!
                    val iterable: Iterable<*> = controller.selectedKeys ?: registry.entries.keys
                    // The containsKey check and the lookup both happen under registry.lock.
                    // Selected keys that are absent from the registry are skipped.
                    synchronized(registry.lock) {
                        for (item in iterable) {
                            val key = item as SessionKey
                            if (registry.entries.containsKey(key)) {
                                registry.applyEntry(registry.entries[key] as SessionEntry)
                            }
                        }
                    }
                }
            }

            2 -> {
                val receiver = target as NetworkTypeReceiver
                // If listenerRef has been cleared, no network check is made at all.
                val listener = receiver.listenerRef.get() as BandwidthListener?
                if (listener != null) {
                    val networkType = receiver.networkMonitor.currentNetworkType()
                    val helper = listener.meter
                    synchronized(helper) {
                        val previousType = helper.networkType
                        // This passes only when the meter had no type yet (0) or resets on change,
                        // and the type differs or no country is known. For example, previous 0,
                        // new 2 and a null country passes, while previous 2, new 2 and a known
                        // country stops here.
                        if ((previousType == 0 || helper.resetOnNetworkChange) &&
                            (previousType != networkType || helper.countryCode == null)) {
                            // The new type is stored even for types 0, 1 and 8, which then skip
                            // the reset below.
                            helper.networkType = networkType
                            // 0, 1 and 8 are network types that do not reset the estimate
                            if (networkType != 1 && networkType != 0 && networkType != 8) {
                                if (helper.countryCode == null) {
                                    val context = helper.context
                                    MediaUtil.DEVICE_DEBUG_INFO
                                    val telephonyManager =
                                        context?.getSystemService(NPStringFog.decode("")) as TelephonyManager?
                                    val networkCountry = telephonyManager?.networkCountryIso
                                    val simCountry: String?
                                    if (telephonyManager != null && !TextUtils.isEmpty(networkCountry)) {
                                        simCountry = networkCountry
                                    } else {
                                        val region2 = Locale.getDefault()
                                        simCountry = region2.country
                                    }
                                    helper.countryCode = Strings.toUpperInvariant(simCountry)
                                }
                                // The estimate restarts from this network type's initial value
                                // before the sample is reported, so the reported bitrate is
                                // already the new one.
                                helper.bitrateEstimate = helper.initialBitrateEstimate(networkType)
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                // Elapsed time counts only while streams are open. For example,
                                // start 1000, now 4000 and one stream report 3000 ms, while
                                // streamCount 0 reports 0.
                                helper.notifyBandwidthSample(
                                    if (helper.streamCount > 0) (elapsedRealtime - helper.sampleStartTimeMs).toInt() else 0,
                                    helper.sampleBytes,
                                    helper.bitrateEstimate
                                )
                                // After the report, the window restarts at now and all byte and
                                // time totals go back to zero, so the next sample counts only from
                                // this point.
                                helper.sampleStartTimeMs = elapsedRealtime
                                helper.sampleBytes = 0L
                                helper.totalBytes = 0L
                                helper.totalElapsedMs = 0L
                                val mediaItem = helper.sampleWindow
                                // The sample window's samples, order, index and weight are reset
                                // together.
                                mediaItem.samples.clear()
                                mediaItem.sortOrder = -1
                                mediaItem.nextSampleIndex = 0
                                mediaItem.totalWeight = 0
                            }
                        }
                    }
                }
            }

            3 -> {
                val recorder = target as FrameRecorder
                // The wake lock is released under the recorder's monitor. A null resource does
                // nothing, and a resource of another type throws ClassCastException.
                synchronized(recorder) {
                    (recorder.resource as PowerManager.WakeLock?)?.release()
                }
            }

            4 -> {
                val recorder = target as FrameRecorder
                // Same rule as the wake-lock branch, applied to a Wi-Fi lock.
                synchronized(recorder) {
                    (recorder.resource as WifiManager.WifiLock?)?.release()
                }
            }

            5 -> {
                val capture = (target as FrameRecorder).resource as PendingCapture
                // A cancelled capture does nothing. Otherwise a kind-11 DispatchTask is attached
                // to the session's ready future and runs on the session executor once that future
                // completes.
                if (!capture.cancelled) {
                    Logger2.debug(
                        NPStringFog.decode(""),
                        StringBuilder(NPStringFog.decode("")).append(capture.label).toString()
                    )
                    val command = capture.configuration
                    val webService = capture.output
                    val session = capture.controller
                    session.readyFuture().addListener(DispatchTask(capture, command, webService, 11), session.executor)
                }
            }

            6 -> {
                (target as RefreshTask).refresh()
            }

            7 -> {
                // Completes the camera task's completer with a null result.
                val callback = (target as CameraTask).completer as CompletionCallback
                callback.complete(null)
            }

            8 -> {
                val worker = target as TaskWorker
                // Queued tasks run from the head until the queue is empty or the worker has an
                // active task.
                val pending = worker.pendingTasks
                while (!pending.isEmpty()) {
                    if (worker.activeTask != null) {
                        return
                    }
                    // Each task is removed only after its action returns, so a throwing action
                    // stays at the head. An action that sets activeTask is still removed, and the
                    // loop stops before the next task.
                    val task = pending[0] as QueuedTask
                    task.action.run()
                    pending.removeAt(0)
                }
            }

            9 -> PlatformViewsController.b(target as PlatformViewsController)

            10 -> {
                val completion = target as PendingCompletion
                FlutterFirebasePluginRegistry.a(completion)
            }

            11 -> {
                val session = target as Session
                // Only the state with ordinal 1 advances: CONFIGURED is set before onConfigured()
                // runs. Ordinal 2 logs a warning, and any other state is ignored.
                val ordinal = session.state.ordinal
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        Logger2.warning(
                            NPStringFog.decode(""),
                            NPStringFog.decode("")
                        )
                    }
                } else {
                    session.setState(SessionState.CONFIGURED)
                    session.onConfigured()
                }
            }

            12 -> {
                target as FrameRecorder
            }

            13 -> {
                val handle = target as SessionHandle
                val session = handle.session
                // pendingStop is set in every state, but the stop completes at once only when the
                // session is STARTED.
                session.pendingStop = true
                if (session.state == SessionState.STARTED) {
                    session.completeStop()
                }
            }

            14 -> {
                val player = target as PlayerCore
                val notifier = player.audioSessionNotifier
                val context = player.appContext
                MediaUtil.DEVICE_DEBUG_INFO
                var sessionSet = AudioManagers.get(context).generateAudioSessionId()
                // A result of -1 is stored as 0, so sessionId never holds -1 after this branch.
                if (sessionSet == -1) {
                    sessionSet = 0
                }
                notifier.sessionId = sessionSet
                val audioSessionId = sessionSet
                val task = NotifierTask(notifier, audioSessionId, 0)
                val handlerWrapper = notifier.eventHandler as HandlerWrapper
                // The notifier task is posted only while the handler's looper thread is alive, but
                // sessionId is updated either way.
                if (handlerWrapper.handler.looper.thread.isAlive) {
                    handlerWrapper.post(task)
                }
            }

            15 -> {
                val controller = target as PlayerController
                val dispatcher = controller.analytics
                dispatcher.sendEvent(
                    dispatcher.currentEventTime(),
                    1034,
                    ListenerAction(23)
                )
            }

            16 -> {
                runAndReport()
            }

            17 -> {
                val key = (target as Map.Entry<*, *>).key as com.google.firebase.messaging.r_2
                val holder = key.a
                // Acts only when the holder reports it is ready.
                if (holder.isReady()) {
                    val messaging = holder.value as FirebaseMessaging
                    FirebaseMessaging.l
                    messaging.k()
                }
            }

            18 -> {
                val dispatcher = target as EventDispatcher
                // The 1028 event is sent before the listeners are released.
                dispatcher.sendEvent(
                    dispatcher.currentEventTime(),
                    1028,
                    EventType(2)
                )
                dispatcher.eventListeners.release()
            }

            19 -> {
                val listeners = target as ListenerSet
                listeners.sendEvent(-1, ListenerEvent(2))
            }

            20 -> {
                val tracker = target as UsageTracker
                // Expiry fires once elapsedMs reaches 300000, and the counter then restarts at 0.
                // For example, 299999 leaves the list alone and 300000 marks it expired.
                if (tracker.elapsedMs >= 300000L) {
                    val list = tracker.container.content as SubList
                    list.expired = true
                    tracker.elapsedMs = 0L
                }
            }
 
            21 -> {
                val provider = target as MediaSourceProvider
                val connectivityManager = provider.connectivityManager as ConnectivityManager?
                if (connectivityManager != null) {
                    // After a successful unregister, both the callback and the last network are
                    // cleared. If unregister throws, the exception is printed and swallowed, and
                    // both fields keep their values.
                    try {
                        if (provider.networkCallback != null) {
                            DebugLog.debug(NPStringFog.decode(""), NPStringFog.decode(""))
                            connectivityManager.unregisterNetworkCallback(provider.networkCallback as NetworkCallbackAdapter)
                            provider.networkCallback = null
                            provider.lastNetwork = null
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            22 -> {
                val timer = target as RequestTimer
                timer.finish(200025, NPStringFog.decode(""))
            }

            23 -> {
                val work = target as PendingWork
                work.execute()
            }

            24 -> {
                val errorCallback = target as ErrorCallback
                // Answers the callback's result as not implemented.
                errorCallback.result.notImplemented()
            }

            25 -> {
                val upload = target as UploadCallback
                upload.finishUpload()
            }

            26 -> {
                countDown()
            }

            27 -> {
                val handler = target as ConnectivityStreamHandler
                val sink = handler.events
                val connectivityManager = handler.checker.manager
                // Each run emits a transport description of the currently active network to the
                // event sink.
                val network = connectivityManager.activeNetwork
                val cap = connectivityManager.getNetworkCapabilities(network)
                sink.success(ConnectivityHelper.describeTransports(cap))
            }

            28 -> {
                val activity = target as Activity
                // A finishing activity is never recreated.
                if (!activity.isFinishing) {
                    val handler = ActivityRecreator.mainHandler
                    val method = ActivityRecreator.relaunchMethod
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        // Below API 28 the reflective path needs a perform-stop method, and on 26
                        // and 27 also the relaunch method. Without them the code falls to plain
                        // recreate().
                        if ((sdk != 26 && sdk != 27 || method != null) &&
                            (ActivityRecreator.performStopMethod != null || ActivityRecreator.legacyPerformStopMethod != null)
                        ) {
                            try {
                                val token = ActivityRecreator.tokenField.get(activity)
                                // A missing token or main-thread object also falls through to
                                // plain recreate().
                                if (token != null) {
                                    val instrumentation = ActivityRecreator.mainThreadField.get(activity)
                                    if (instrumentation != null) {
                                        val app = activity.application
                                        val someUtil = ValueHolder(activity)
                                        // The ValueHolder is registered for lifecycle callbacks,
                                        // and an ArgumentTask carrying the token is posted to the
                                        // main handler before the recreation call.
                                        app.registerActivityLifecycleCallbacks(someUtil)
                                        handler.post(ArgumentTask(10, someUtil, token))
                                        val shouldWaitForRecreate = sdk == 26 || sdk == 27
                                        try {
                                            if (shouldWaitForRecreate) {
                                                // On 26 and 27 the relaunch method is invoked
                                                // reflectively with this fixed argument list instead
                                                // of recreate().
                                                method!!.invoke(
                                                    instrumentation,
                                                    token,
                                                    null,
                                                    null,
                                                    0,
                                                    false,
                                                    null,
                                                    null,
                                                    false,
                                                    false
                                                )
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            // The CallbackTask is posted in finally, so it is
                                            // queued whether the recreation call returns or
                                            // throws.
                                            handler.post(CallbackTask(11, app, someUtil))
                                        }
                                        // Returning here skips the plain recreate() below once the
                                        // reflective path has completed.
                                        return
                                    }
                                }
                            } catch (e: Throwable) {
                                // fallthrough to recreate
                            }
                        }
                        // This is also reached after any Throwable in the reflective path,
                        // including one from the relaunch call itself.
                        activity.recreate()
                    }
                }
            }

            else -> {
                (target as ThreadLocal<*>).remove()
            }
        }
    }

    /**
     * Decrements a counter under state.lock and completes only at exactly zero; a cancelled state
     * is left untouched. For example, 2 goes to 1 and returns, and 1 goes to 0 and calls
     * complete(). A further call goes from 0 to -1 and records an IllegalStateException as error
     * instead of completing.
     */
    private fun countDown() {
        val state = target as CountdownState
        val lock = state.lock
        synchronized(lock) {
            if (state.cancelled) {
                return
            }
            state.remaining -= 1
            if (state.remaining > 0L) {
                return
            }
            if (state.remaining < 0L) {
                val exception = IllegalStateException()
                // This is the monitor already held, and Java monitors are reentrant, so entering
                // it again does not block.
                synchronized(state.lock) {
                    state.error = exception
                }
                return
            }
            // complete() runs while state.lock is still held.
            state.complete()
        }
    }

    /**
     * Delivers the message to its recipient and marks it processed even when handleMessage throws.
     * A PlayerError is logged and rethrown inside a RuntimeException, and other exceptions
     * propagate unwrapped.
     */
    private fun runAndReport() {
        val message = target as AppUtils
        try {
            synchronized(message) {}
            try {
                message.recipient.handleMessage(message.type, message.payload)
            } finally {
                message.markProcessed(true)
            }
        } catch (e: PlayerError) {
            MediaLog.error(
                NPStringFog.decode(""),
                NPStringFog.decode(""),
                e
            )
            throw RuntimeException(e)
        }
    }
}
