/*
 * Bundles many unrelated deferred actions into one Runnable type. Each instance holds three
 * untyped slots and an integer kind, and run() casts the slots to whatever that kind expects
 * before acting on them. Kinds 0 to 28 each have their own branch, and any other value falls
 * through to a byte write. The actions include delivering results or errors to callbacks,
 * detaching observers, starting loaders and encoder sessions, releasing audio tracks, stopping
 * encoders and forwarding to helpers on Android, Firebase, Flutter and WebRTC objects. The creator
 * must pair the slot contents with the kind, because a mismatch only shows up as a
 * ClassCastException when the task runs.
 */
package app.dispatch2

import activity.ActivityStatus
import android.content.Intent
import android.graphics.Rect
import android.media.AudioTrack
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
import audio.AudioStream
import audio.RecordingCallback
import audio.SourceTask
import audiocompat.AudioRecordCompat
import callbacks.ScheduleCallback
import camera.StreamRequest
import capture.SelectableItem
import capture.SelectionHost
import capture.SelectionTask
import capture.StreamWriter
import collections.FixedCollection
import collections.PeriodSource
import com.quaronia.eqnqt.np.NPStringFog
import common.EncoderSession
import common.PeriodQueueTracker
import completion.CompletionSource
import concurrent.CallbackFutures
import config.ConfigResolver
import config.DefaultConfigSupplier
import encoder.CallbackDispatcher
import encoder.CallbackRunnable
import encoder.ColorDataSpace
import encoder.EncodeFailure
import encoder.EncoderEvents
import encoder.EncoderState
import encoder.EncodingConfig
import encoder.MediaEncoder
import encoder.ObservableSource
import encoder.SurfaceInput
import events.Event
import events.TransportContext
import executors.SerialExecutor
import fontloading.AsyncLoader
import fontloading.LoadCallback
import fontloading.LoadCallbackAdapter
import fontloading.LoadRequest
import futures.ListenableResult
import futureutils.FailedFuture
import futureutils.FutureUtils
import handlers.MultiCallback
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import listeners.SessionStartCallback
import media.AudioSinkListener
import media.EncodingConfigBuilder
import mediaid.MediaPeriodId
import misc.ObserverNotifyTask
import options.InitRequest
import org.webrtc.EglRenderer
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame
import player.PlayerCore
import player.PlayerListenerTask
import playerapi.Period
import quirks.DeviceQuirks
import recording.AudioStateCallback
import recording.RecordingEngine
import recording.RecordingTask
import recording.SessionResolver
import recording.SessionState
import recording.StateObserver
import recording.VideoSpec
import resolvers.ProfileConfigSupplier
import runnables.ListenerTask
import scheduling.TransportScheduler
import sink.AudioTrackReleaser
import state.FlagHolder
import state.MessageTarget
import support.Checks
import support.ConfigSupplier
import sync.GuardedStore
import tasks.MultiTask
import transport.EventBackend
import util.DebugLog
import util.LoaderFactory
import util.Threads

/**
 * Runnable that performs one of several deferred actions, selected by [kind],
 * on the objects it was created with.
 */
class DispatchTask(
    @JvmField val target: Any?,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val kind: Int
) : Runnable {

    /**
     * Stores the scheduler, context and event in the three slots with kind 3, which is the layout
     * the transport branch of run() reads. The callback argument is not kept.
     */
    constructor(
        scheduler: TransportScheduler?,
        context: TransportContext?,
        callback: ScheduleCallback?,
        event: Event?
    ) : this(scheduler, context, event, 3)

    /**
     * Stores the throwable as target, the callback as firstArg and the message as secondArg, with
     * kind 21. The integer code is not kept, so the failure built later holds only the message and
     * throwable.
     */
    constructor(
        callback: EncoderEvents?,
        code: Int,
        message: String?,
        throwable: Throwable?
    ) : this(throwable, callback, message, 21)

    /**
     * Every branch reads target, firstArg and secondArg under its own types. A branch that returns
     * early ends this run only.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0: a non-null throwable takes precedence, and the result list, which may
                // itself be null, is delivered only when there is no error.
                val throwable = target as Throwable?
                val self = firstArg as ResultRelay
                val resultOrNull = secondArg as List<*>?
                if (throwable != null) {
                    self.callback.onError(throwable)
                } else {
                    self.callback.onResult(resultOrNull)
                }
            }

            // Kind 1: removes the observer from the state data of the first record whose camera id
            // equals the tag, then stops scanning. Later records with the same id are left alone,
            // and an IllegalArgumentException from the lookup is swallowed.
            1 -> {
                val items = target as ArrayList<CameraRecord>
                val observer = firstArg as androidx.lifecycle.G_2
                val tag = secondArg as String
                try {
                    for (item in items) {
                        if (item.cameraId() == tag) {
                            item.stateData()?.removeObserver(observer)
                            return
                        }
                    }
                } catch (e: IllegalArgumentException) {
                }
            }

            2 -> {
                val future = target as LoadRequest
                val callback = firstArg as LoadCallback
                val shutdownExecutor = secondArg as ThreadPoolExecutor
                try {
                    // Kind 2: a missing loader holder is turned into an exception so that it
                    // reaches the same failure path as any other error.
                    val holder = LoaderFactory.create(future.source)
                        ?: throw RuntimeException(NPStringFog.decode(""))
                    val loader = holder.loader as AsyncLoader
                    // The executor is assigned under the loader's own lock before load() starts,
                    // so the loader already sees the pool when the adapter begins delivering
                    // callbacks through it.
                    synchronized(loader.lock) {
                        loader.executor = shutdownExecutor
                    }
                    holder.loader.load(LoadCallbackAdapter(callback, shutdownExecutor))
                } catch (unused: Throwable) {
                    callback.onFailed(unused)
                    shutdownExecutor.shutdown()
                }
            }

            // Kind 3: looks up the backend registered under the context's backend name. If no
            // backend matches, a warning is logged and the event is dropped.
            3 -> {
                val scheduler = target as TransportScheduler
                val context = firstArg as TransportContext
                val event = secondArg as Event
                try {
                    val backend = scheduler.backendRegistry.get(context.backendName())
                    if (backend == null) {
                        val message =
                            NPStringFog.decode("") + context.backendName() + NPStringFog.decode("")
                        TransportScheduler.logger.warning(message)
                        // created but not thrown; only the warning is reported
                        IllegalArgumentException(message)
                    } else {
                        (scheduler.eventStore as GuardedStore).runCritical(
                            MultiTask(scheduler, context, (backend as EventBackend).decorate(event), 2)
                        )
                    }
                } catch (e: Exception) {
                    // Any exception during lookup or storage is only logged, so the caller never
                    // sees a transport failure.
                    TransportScheduler.logger.warning(NPStringFog.decode("") + e.message)
                }
            }

            // Kind 4: runs exactly one of the two runnables, the first when the flag is enabled
            // and the second otherwise.
            4 -> {
                val createListener = target as FlagHolder
                val runnable = firstArg as Runnable
                val runnable2 = secondArg as Runnable
                if (createListener.enabled) {
                    runnable.run()
                } else {
                    runnable2.run()
                }
            }

            // Kind 5: passes the message target and the map entry to the target's r method.
            5 -> {
                (target as com.google.firebase.messaging.B_2).r(
                    firstArg as MessageTarget,
                    secondArg as Map.Entry<*, *>
                )
            }

            // Kind 6: same two-way choice as kind 4, but keyed on whether the activity status is
            // active.
            6 -> {
                val onActivity = target as ActivityStatus
                val runnable3 = firstArg as Runnable
                val runnable4 = secondArg as Runnable
                if (onActivity.active) {
                    runnable3.run()
                } else {
                    runnable4.run()
                }
            }

            7 -> {
                val viewGroup = target as ViewGroup
                val view = firstArg as View?
                val fVar = secondArg as androidx.fragment.app.f_2
                // The view transition is ended on the group before the fragment-side call, so that
                // call runs after the view has left its transition state.
                viewGroup.endViewTransition(view)
                fVar.c.a.c(fVar)
            }

            // Kind 8: passes field c of both the target and firstArg, plus fields o and n of
            // secondArg, to u0_2.a.
            8 -> {
                androidx.fragment.app.u0_2.a(
                    (target as androidx.fragment.app.G0_2).c,
                    (firstArg as androidx.fragment.app.G0_2).c,
                    (secondArg as androidx.fragment.app.n_2).o,
                    secondArg.n
                )
            }

            // Kind 9: target is ignored, and only the view and the rectangle are passed on.
            9 -> {
                androidx.fragment.app.B0.g(
                    firstArg as View?,
                    secondArg as Rect
                )
            }

            10 -> {
                val handler = target as com.google.firebase.messaging.h_2
                val intent = firstArg as Intent
                val source = secondArg as CompletionSource<Void>
                val handleIntentOnMainThread = com.google.firebase.messaging.h_2.a
                // Kind 10: the finally block completes the source with null even when handleIntent
                // throws, so anything waiting on it is released while the exception still
                // propagates.
                try {
                    handler.handleIntent(intent)
                } finally {
                    source.complete(null)
                }
            }

            // Kind 11: the session switch happens only while the request's session future is still
            // pending. In every other case the code falls through to the warning at the end.
            11 -> {
                val subscription = target as RecordingTask
                val request = firstArg as StreamRequest
                val token = secondArg as EncoderInputSource
                if (!request.session.future.isDone()) {
                    val operationListener = subscription.engine.encoderSession
                    val internalState = operationListener.state as SessionState
                    // states 1 and 3 keep the running session for the same request
                    val reuseSession = when (internalState.ordinal) {
                        // Ordinals 0, 2 and 4 always get a new session. Ordinals 1 and 3 reuse the
                        // current one only when it holds this exact request instance and the
                        // engine reports no reconfigure need. Any other ordinal throws.
                        0, 2, 4 -> false
                        1, 3 -> operationListener.request === request &&
                                !subscription.engine.needsReconfigure()
                        else -> throw IllegalStateException(
                            NPStringFog.decode("") + (operationListener.state as SessionState) +
                                    NPStringFog.decode("")
                        )
                    }
                    if (!reuseSession) {
                        // The replacement session shares the engine's encoder factory, sequential
                        // executor and general executor.
                        val operationListener2 =
                            EncoderSession(
                                subscription.engine.encoderFactory,
                                subscription.engine.sequentialExecutor,
                                subscription.engine.executor
                            )
                        val videoEncoderInfo =
                            RecordingEngine.resolveSpec(subscription.engine.mediaSpec) as VideoSpec
                        // The resolved profile decides which config supplier is used. A profile
                        // present selects the profile-based supplier, and otherwise the default
                        // supplier is built from the mime type alone.
                        val selectVideoProfile =
                            ConfigResolver.resolve(request.input, videoEncoderInfo, subscription.engine.capabilities)
                        val config = videoEncoderInfo.settings
                        val size = request.resolution
                        val range = request.frameRateRange
                        val videoProfile = selectVideoProfile.profile
                        val config2: ConfigSupplier
                        if (videoProfile != null) {
                            val mediaSpec = selectVideoProfile.mimeType
                            val supplier = ProfileConfigSupplier()
                            config2 = supplier
                            supplier.mimeType = mediaSpec
                            supplier.inputSource = token
                            supplier.settings = config
                            supplier.resolution = size
                            supplier.profile = videoProfile
                            supplier.input = request.input
                            supplier.frameRateRange = range
                        } else {
                            config2 = DefaultConfigSupplier(
                                selectVideoProfile.mimeType,
                                token,
                                config,
                                size,
                                request.input,
                                range
                            )
                        }
                        var config3 = config2.get() as EncodingConfig
                        val isUnsafeHighResolutionRecordingEnabled =
                            subscription.engine.highResolutionEnabled
                        // The data-space override applies only when all three conditions hold. For
                        // example, UNSPECIFIED with the high-resolution flag on and the quirk
                        // registered becomes STANDARD, while the same config with the flag off
                        // stays UNSPECIFIED.
                        if (config3.dataSpace == ColorDataSpace.UNSPECIFIED) {
                            val quirk = DeviceQuirks.registry.get(MediaCodecDefaultDataSpaceQuirk::class.java) as MediaCodecDefaultDataSpaceQuirk?
                            if (isUnsafeHighResolutionRecordingEnabled && quirk != null) {
                                val fallbackDataSpace = ColorDataSpace.STANDARD
                                val builder =
                                    EncodingConfigBuilder()
                                builder.mimeType = config3.mimeType
                                builder.profile = config3.profile
                                builder.inputTimebase = config3.inputTimebase
                                builder.resolution = config3.resolution
                                builder.colorFormat = config3.colorFormat
                                builder.dataSpace = config3.dataSpace
                                builder.captureFrameRate = config3.captureFrameRate
                                builder.encodeFrameRate = config3.encodeFrameRate
                                builder.keyFrameInterval = config3.keyFrameInterval
                                builder.bitrate = config3.bitrate
                                // This second assignment replaces the data space copied a few
                                // lines above, so the rebuilt config differs from the original
                                // only in its data space.
                                builder.dataSpace = fallbackDataSpace
                                config3 = builder.build()
                            }
                        }
                        // The final config is stored on the engine before the new session starts,
                        // so later reads see the config actually used.
                        subscription.engine.encoderConfig = config3
                        // A new session must be in ordinal 0. In any other state the start future
                        // is an already failed one carrying an IllegalStateException, and no start
                        // is attempted.
                        val startFuture: ListenableResult =
                            if ((operationListener2.state as SessionState).ordinal != 0) FailedFuture(
                                IllegalStateException(
                                    NPStringFog.decode("") + (operationListener2.state as SessionState)
                                ), 1
                            ) else {
                                // State and request are set before the futures are created, so the
                                // resolvers and the start task see an initializing session tied to
                                // this request.
                                operationListener2.state = SessionState.INITIALIZING
                                operationListener2.request = request
                                DebugLog.debug(
                                    NPStringFog.decode(""),
                                    NPStringFog.decode("") + operationListener2
                                )
                                // Resolver mode 0 backs the ready future and mode 1 backs the
                                // release future.
                                operationListener2.readyFuture =
                                    CallbackFutures.create(SessionResolver(operationListener2, 0))
                                operationListener2.releaseFuture =
                                    CallbackFutures.create(SessionResolver(operationListener2, 1))
                                // The start itself runs as a kind-9 MultiTask. Its outcome goes to
                                // SessionStartCallback on the session's executor, and the detached
                                // form becomes the start future.
                                val startCallbackFuture = CallbackFutures.create(
                                    MultiTask(
                                        operationListener2,
                                        request,
                                        config3,
                                        9
                                    )
                                )
                                FutureUtils.addCallback(
                                    startCallbackFuture,
                                    SessionStartCallback(operationListener2),
                                    operationListener2.executor as Executor
                                )
                                FutureUtils.detached(startCallbackFuture)
                            }
                        // The engine points at the new session before the callback is attached, so
                        // the kind-20 MultiCallback, run on the sequential executor, handles the
                        // start result against the current session.
                        val engine = subscription.engine
                        engine.encoderSession = operationListener2
                        FutureUtils.addCallback(
                            startFuture,
                            MultiCallback(subscription, operationListener2, 20, false),
                            engine.sequentialExecutor
                        )
                        // Returning here skips the warning, which is logged only when no new
                        // session was started.
                        return
                    }
                }
                // Reached when the session future was already done or the existing session was
                // kept. The log records the request, the done flag and the current session.
                DebugLog.warn(
                    NPStringFog.decode(""),
                    NPStringFog.decode("") + request + NPStringFog.decode("") +
                            request.session.future.isDone() + NPStringFog.decode("") +
                            subscription.engine.encoderSession + NPStringFog.decode("")
                )
            }

            // Kind 12: the check requires the main thread. The flag is set to true before the
            // observer is removed from both the owner's list and the active set.
            12 -> {
                val set = target as AtomicBoolean
                val registry: ObserverRegistry = firstArg as MainThreadObserverRegistry
                val observer = secondArg as StateObserver
                val onMainThread = Threads.isMainThread()
                Checks.check(NPStringFog.decode(""), onMainThread)
                set.set(true)
                registry.owner.observers.remove(observer)
                registry.activeObservers.remove(observer)
            }

            // Kind 13: forwards the plugin, the init request and the completion source to the
            // plugin's static n helper.
            13 -> {
                FlutterFirebaseCorePlugin.n(
                    target as FlutterFirebaseCorePlugin,
                    firstArg as InitRequest,
                    secondArg as CompletionSource<Any?>
                )
            }

            // Kind 14: forwards the plugin, the argument map and the completion source to the
            // static p helper.
            14 -> {
                FlutterFirebaseMessagingPlugin.p(
                    target as FlutterFirebaseMessagingPlugin,
                    firstArg as MutableMap<*, *>,
                    secondArg as CompletionSource<Any?>
                )
            }

            // Kind 15: forwards the client, the web view and the resource request to the static e
            // helper.
            15 -> {
                WebViewClientProxyApi.WebViewClientImpl.e(
                    target as WebViewClientProxyApi.WebViewClientImpl,
                    firstArg as WebView,
                    secondArg as WebResourceRequest
                )
            }

            // Kind 16: same forwarding as kind 15, but with a client certificate request and the
            // static s helper.
            16 -> {
                WebViewClientProxyApi.WebViewClientImpl.s(
                    target as WebViewClientProxyApi.WebViewClientImpl,
                    firstArg as WebView,
                    secondArg as ClientCertRequest
                )
            }

            17 -> {
                // Kind 17: the executor and callback are stored only while the stream's state
                // ordinal is 0. Ordinals 1 and 2 raise an AssertionError, and any higher ordinal
                // leaves both untouched.
                val listener = target as AudioStream
                val executor = firstArg as Executor?
                val callback = secondArg as MultiCallback?
                when (listener.state.ordinal) {
                    0 -> {
                        listener.callbackExecutor = executor
                        listener.callback = callback
                    }

                    1, 2 -> throw AssertionError(NPStringFog.decode(""))
                }
            }

            18 -> {
                // Kind 18: the input must not be released. It is prepared before the callback and
                // executor are set.
                val listener = target as SourceTask
                val operationListener = firstArg as AudioStateCallback?
                val executor = secondArg as SerialExecutor?
                val audioInput = listener.input
                val notReleased = !audioInput.released.get()
                Checks.check(NPStringFog.decode(""), notReleased)
                audioInput.prepare()
                audioInput.callback = operationListener
                audioInput.callbackExecutor = executor
                // On API 29 and later, any registered recording callback is unregistered first and
                // the same object is registered again, creating one only when none exists. This
                // keeps a single registration on the AudioRecord.
                if (Build.VERSION.SDK_INT >= 29) {
                    val registered = audioInput.recordingCallback
                    if (registered != null) {
                        AudioRecordCompat.unregisterCallback(audioInput.audioRecord, registered)
                    }
                    if (audioInput.recordingCallback == null) {
                        audioInput.recordingCallback = RecordingCallback(audioInput)
                    }
                    AudioRecordCompat.registerCallback(audioInput.audioRecord, executor, audioInput.recordingCallback)
                }
            }

            19 -> {
                // Kind 19: rebuilds the period queue tracker from the source's current periods.
                val task = target as PlayerListenerTask
                val periodSource = firstArg as PeriodSource
                val periodId = secondArg as MediaPeriodId?
                val collector = task.analytics
                val periods = periodSource.periods()
                val tracker = collector.queueTracker
                val playerApi = collector.player
                // The queue is always replaced with a copy. Playing and reading ids change only
                // when the list is non-empty, and in that case a null period id throws a
                // NullPointerException.
                tracker.queue = FixedCollection.copyOf(periods)
                if (!periods.isEmpty()) {
                    tracker.playingPeriodId = periods.get(0) as MediaPeriodId
                    tracker.readingPeriodId = Objects.requireNonNull(periodId)
                }
                // The current period id is computed only when none is set, so an id that already
                // exists survives queue updates.
                if (tracker.currentPeriodId == null) {
                    tracker.currentPeriodId = PeriodQueueTracker.findCurrentPeriodId(
                        playerApi,
                        tracker.queue as FixedCollection,
                        tracker.playingPeriodId as MediaPeriodId?,
                        tracker.period as Period
                    )
                }
                // The timeline update runs last, so it sees the new queue and period ids.
                tracker.updateTimeline((playerApi as PlayerCore).currentTimeline())
            }

            20 -> {
                // Kind 20: releases the track and then accounts for the release in the shared
                // counter.
                val audioTrack = target as AudioTrack
                val handler = firstArg as Handler
                val listener = secondArg as AudioSinkListener?
                try {
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // The listener task (ListenerTask kind 19) is posted only if the handler's
                    // looper thread is still alive. It is posted even when flush or release threw.
                    if (handler.looper.thread.isAlive) {
                        handler.post(ListenerTask(listener, 19))
                    }
                    synchronized(AudioTrackReleaser.releaseLock) {
                        // The counter is decremented under the shared lock. For example, with two
                        // releases pending, the first takes it from 2 to 1 and the second takes it
                        // from 1 to 0, which shuts down the shared executor and clears it.
                        if (--AudioTrackReleaser.pendingReleaseCount == 0) {
                            AudioTrackReleaser.releaseExecutor.shutdown()
                            AudioTrackReleaser.releaseExecutor = null
                        }
                    }
                }
            }

            21 -> {
                // Kind 21: wraps the message and throwable, either of which may be null, into one
                // failure for the callback.
                val callback = firstArg as EncoderEvents
                val message = secondArg as String?
                val throwable = target as Throwable?
                callback.onEncodeError(EncodeFailure(message, throwable))
            }

            22 -> {
                // Kind 22: stops or flushes the codec, then moves the encoder to its next state.
                val mediaEncoder = target as MediaEncoder
                val pendingFutures = firstArg as ArrayList<*>
                val onStopped = secondArg as Runnable
                val stopMessage = NPStringFog.decode("")
                // In the ERROR state the codec is not touched at all. Pending futures only produce
                // a debug line.
                if (mediaEncoder.state != EncoderState.ERROR) {
                    if (!pendingFutures.isEmpty()) {
                        DebugLog.debug(mediaEncoder.tag, NPStringFog.decode(""))
                    }
                    // With surface input, a surface that is not released and no crash quirk
                    // registered, the codec is stopped or flushed depending on stopOnSurfaceInput,
                    // and the surface stop is marked as handled. In all other cases the codec is
                    // stopped.
                    if (mediaEncoder.input is SurfaceInput && !mediaEncoder.surfaceReleased &&
                        DeviceQuirks.registry.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk::class.java) == null
                    ) {
                        if (mediaEncoder.stopOnSurfaceInput) {
                            DebugLog.debug(mediaEncoder.tag, stopMessage)
                            mediaEncoder.codec.stop()
                        } else {
                            DebugLog.debug(mediaEncoder.tag, NPStringFog.decode(""))
                            mediaEncoder.codec.flush()
                        }
                        mediaEncoder.surfaceStopHandled = true
                    } else {
                        DebugLog.debug(mediaEncoder.tag, stopMessage)
                        mediaEncoder.codec.stop()
                    }
                }
                // The stop callback runs before any state transition, whichever path the codec
                // took.
                onStopped.run()
                val previousState = mediaEncoder.state
                // A pending release frees the encoder immediately. Otherwise the encoder is reset,
                // unless the surface stop was handled, and returns to CONFIGURED.
                if (previousState == EncoderState.PENDING_RELEASE) {
                    mediaEncoder.releaseNow()
                } else {
                    if (!mediaEncoder.surfaceStopHandled) {
                        mediaEncoder.reset()
                    }
                    mediaEncoder.setState(EncoderState.CONFIGURED)
                    // A pending start restarts the encoder, and PENDING_START_PAUSED also pauses
                    // it right after start.
                    if (previousState == EncoderState.PENDING_START || previousState == EncoderState.PENDING_START_PAUSED) {
                        mediaEncoder.start()
                        if (previousState == EncoderState.PENDING_START_PAUSED) {
                            mediaEncoder.pause()
                        }
                    }
                }
            }

            23 -> {
                // Kind 23: a null observer or executor throws before the map changes.
                val set = target as ObservableSource
                val taskExecuteCallback = firstArg as SourceObserver
                val executor = secondArg as Executor
                val map: MutableMap<SourceObserver, Executor> = set.observers
                Objects.requireNonNull(taskExecuteCallback)
                Objects.requireNonNull(executor)
                // The put replaces any executor already registered for the same observer. The
                // latest state is then delivered to it at once through a kind-6
                // ObserverNotifyTask.
                map[taskExecuteCallback] = executor
                val latestState = set.latestState
                executor.execute(ObserverNotifyTask(6, taskExecuteCallback, latestState))
            }

            24 -> {
                // Kind 24: nothing happens once the owner is in ERROR.
                val dispatcher = target as CallbackDispatcher
                val executor = firstArg as Executor
                val callback = secondArg as EncoderEvents?
                val owner = dispatcher.owner
                if (owner.state != EncoderState.ERROR) {
                    try {
                        // A null callback throws a NullPointerException that is not caught here.
                        // Only a rejected execution is caught and logged.
                        Objects.requireNonNull(callback)
                        executor.execute(CallbackRunnable(callback, 1))
                    } catch (e: RejectedExecutionException) {
                        DebugLog.error(owner.tag, NPStringFog.decode(""), e)
                    }
                }
            }

            // Kind 25: forwards the renderer, the latch and the frame listener to the static e
            // helper.
            25 -> {
                EglRenderer.e(
                    target as EglRenderer,
                    firstArg as CountDownLatch,
                    secondArg as EglRenderer.FrameListener
                )
            }

            // Kind 26: forwards the file renderer, the I420 buffer and the frame to the static d
            // helper.
            26 -> VideoFileRenderer.d(
                target as VideoFileRenderer,
                firstArg as VideoFrame.I420Buffer,
                secondArg as VideoFrame
            )

            27 -> {
                // Kind 27: a null result is skipped. Otherwise an error is sent with the given
                // code and message and no details.
                val result = target as MethodChannel.Result?
                val errorCode = firstArg as String?
                val message = secondArg as String?
                result?.error(errorCode, message, null)
            }

            28 -> {
                // Kind 28: the selected id is stored even when it is null.
                val videoCapturerAndroid = target as SelectionTask
                val id = firstArg as String?
                val videoCapturer = secondArg as SelectableItem
                val host = videoCapturerAndroid.state.host as SelectionHost
                val controller = host.controller
                host.selectedId = id
                val binding = videoCapturer.binding()
                // Only an item with a binding is cached under its position and marks the
                // controller dirty. The refresh runs in either case.
                if (binding != null) {
                    val registry = controller.registry
                    val position = videoCapturer.position()
                    registry.cache.items.put(position, binding)
                    controller.dirty = true
                }
                controller.refresh()
            }

            else -> {
                // Catches every kind outside 0 to 28, including negative values, and writes the
                // byte array to the writer's stream.
                val writer = target as StreamWriter
                val bytes = firstArg as ByteArray?
                try {
                    writer.stream.write(bytes)
                } catch (e: Exception) {
                    // write failures are ignored
                }
            }
        }
    }
}
