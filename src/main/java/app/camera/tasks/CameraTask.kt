/*
 * Runs one of many small camera actions as a Runnable, with the integer kind choosing which action
 * runs and how target and payload are cast. Each branch casts target and payload to the types it
 * expects, so a caller that pairs a kind with the wrong objects gets a ClassCastException when the
 * task runs. Kinds 12 to 15 run where ThreadGuard.checkMainThread passes and consult the session's
 * tracker. If the tracker is not aborted, they post a new CameraTask of kind 17 to 20 onto the
 * callbacks' own executor, so user-facing capture callbacks run there. Other kinds update preview
 * controller state, release session and thread resources, adjust observers, or deliver stored
 * results.
 */
package app.camera.tasks

import android.graphics.Bitmap
import app.camera.util.ReleasableHandle
import app.camera.zoom.CameraIdentity
import app.dispatch2.CameraObserverHost
import app.dispatch2.CameraRegistry
import app.dispatch2.LifecycleOwnerHolder
import app.dispatch2.ListenerRegistry
import app.dispatch2.LiveDataObserver
import app.dispatch2.ManagedSurface
import app.dispatch2.ObservableResult
import app.dispatch2.ResultCallback
import app.dispatch2.ResultSource
import app.dispatch2.ResultValue
import app.dispatch2.TaskAcceptor
import app.dispatch5.CallbackAdapter
import app.util.Logger2
import app.util.ThreadGuard
import async.CoroutineScope
import async.FlowCollector
import async.ResourceCloser
import capture.BitmapResult
import app.camera.util.CameraComponent
import capture.CaptureError
import capture.ClosableFrame
import capture.ControllerState
import capture.FrameInfo
import capture.LiveDataHost
import capture.RequestHolder
import capture.ResultListener
import capture.ShutdownExecutor
import capture.StreamKey
import com.quaronia.eqnqt.np.NPStringFog
import config.AppConstants
import dispatchers.MainDispatcher
import engine.CaptureMetadata
import engine.CaptureResultBundle
import engine.LoadEvent
import engine.SurfaceEvent
import events.DispatchAction
import futures.CompletionCallback
import handles.Disposable
import app.core3.TypedHolder
import app.camera.StreamConfig
import media.VideoSizeInfo
import player.PlayerHolder
import player.VideoPlayer
import recorder.FrameRecorder
import requests.PendingRequest
import session.SessionCloser
import app.camera.SessionConfig
import task.CaptureCallbacks
import task.CaptureSession
import app.dispatch2.FutureResultHolder
import task.RequestRegistry
import verify.StateChecks
import java.util.Objects
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.collections.emptyList
import kotlin.collections.emptyMap
import kotlin.collections.emptySet
import kotlin.jvm.internal.Ref

/**
 * Runnable that performs one of several small callbacks, selected by [kind],
 * on the given [target] with the given [payload].
 */
class CameraTask(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    var completer: Any? = null

    /**
     * Builds a kind-4 task with the holder as target and the config as payload; the LoadEvent
     * argument is not stored, so run() never sees it.
     */
    constructor(holder: PlayerHolder?, streamConfig: StreamConfig?, event: LoadEvent?) : this(4, holder, streamConfig)

    // Drops every cached entry whose key id matches one of the given keys.
    private fun removeStreamKeys() {
        val registry = target as CameraRegistry
        val keys = payload as Set<StreamKey>
        val cache = registry.cache
        ThreadGuard.checkMainThread()
        synchronized(cache.lock) {
            for (key in keys) {
                // Matches are gathered into a separate list before removal because removing from
                // the entries map while iterating its key set would fail. Example: with keys {id
                // 5} and cached A(id 5), B(id 5) and C(id 7), A and B are removed and C stays.
                // Matching compares only ids, so any two keys with equal ids match.
                val matching = ArrayList<StreamKey>()
                for (candidate in cache.entries.keys) {
                    if ((candidate as StreamKey).id == key.id) {
                        matching.add(candidate)
                    }
                }
                for (candidate in matching) {
                    cache.entries.remove(candidate)
                }
            }
        }
    }

    // Unregisters the host; the last one to leave completes the pending future.
    private fun removeListener() {
        val registry = target as ListenerRegistry
        val host = payload as CameraObserverHost
        synchronized(registry.lock) {
            registry.listeners.remove(host)
            if (registry.listeners.isEmpty()) {
                // The completer must be set whenever the set becomes empty, or the !! throws. It
                // and the pending future are cleared only after completion.
                registry.completer!!.onComplete(null)
                registry.completer = null
                registry.pendingFuture = null
            }
        }
    }

    // Waits for the surface to close and logs the counters; a failure is rethrown with the surface state.
    private fun awaitSurfaceClosed() {
        val surface = target as ManagedSurface
        val description = payload as String
        ManagedSurface.minimumSize
        try {
            // Blocks until the close future completes. A failed or interrupted wait throws, which
            // the catch below turns into an IllegalArgumentException.
            surface.closeFuture.get()
            val message = NPStringFog.decode("")
            // The active count is decremented only on a successful close. The failure path leaves
            // it unchanged.
            surface.logCounts(ManagedSurface.activeCount.decrementAndGet(), ManagedSurface.totalCount.get(), message)
            return
        } catch (e: Exception) {
            val logTag = NPStringFog.decode("")
            val prefix = NPStringFog.decode("")
            Logger2.error(logTag, prefix + surface + NPStringFog.decode("") + description)
            // Closed and useCount are read under the surface lock, so the message shows a
            // consistent pair.
            synchronized(surface.lock) {
                val format = NPStringFog.decode("")
                throw IllegalArgumentException(String.format(format, surface, surface.closed, surface.useCount), e)
            }
        }
    }

    override fun run() {
        // Kinds 0 to 28 have their own branches. Any other value falls through to the final
        // map-entry delivery.
        when (kind) {
            0 -> {
                val first = target as Ref.ObjectRef<*>
                val second = payload as Ref.ObjectRef<*>
                // Both refs must hold non-null scopes; a null element fails the cast before the
                // second scope is closed.
                ResourceCloser.close(first.element as CoroutineScope)
                ResourceCloser.close(second.element as CoroutineScope)
            }
            1 -> {
                val holder = target as TypedHolder
                val videoSize = payload as VideoSizeInfo
                (holder.second as VideoPlayer).listener.onVideoSizeChanged(videoSize)
            }
            2 -> {
                val holder = target as PlayerHolder
                val details = payload as CaptureResultBundle
                val previewController = holder.controller
                AppConstants.tag
                // Hands the capture result bundle to every frame listener registered on the
                // controller state.
                FrameRecorder.record(previewController.state.frameListeners, details)
            }
            3 -> {
                val holder = target as PlayerHolder
                val videoSize = payload as VideoSizeInfo
                val previewController = holder.controller
                AppConstants.tag
                val state = previewController.state
                // The size is stored before event 25 is sent, so listeners that read the state
                // during the event already see the new size.
                state.videoSize = videoSize
                state.listeners.send(25, SurfaceEvent(videoSize))
            }
            4 -> {
                val holder = target as PlayerHolder
                val streamConfig = payload as StreamConfig
                val previewController = holder.controller
                AppConstants.tag
                val state = previewController.state
                // Stores the new config, then dispatches action 1017 to the dispatcher's current
                // target.
                state.streamConfig = streamConfig
                val dispatcher = state.dispatcher
                dispatcher.dispatch(dispatcher.currentTarget(), 1017, CallbackAdapter(10))
            }
            5 -> {
                val holder = target as PlayerHolder
                val metadata = payload as CaptureMetadata
                synchronized(metadata) {}
                val previewController = holder.controller
                AppConstants.tag
                val state = previewController.state
                val dispatcher = state.dispatcher
                // The target is chosen from the tracker's active camera, which must be a
                // CameraIdentity.
                val loadPriority = dispatcher.targetFor(dispatcher.tracker.active as CameraIdentity)
                dispatcher.dispatch(loadPriority, 1020, DispatchAction(20, loadPriority, metadata))
                // The config is cleared only after the metadata dispatch has been queued.
                state.streamConfig = null
            }
            6 -> {
                (target as FlowCollector).resume(payload as MainDispatcher, Unit)
            }
            7 -> {
                val request = target as PendingRequest
                (payload as TaskAcceptor).accept(request)
            }
            8 -> {
                val observer = target as ControllerState
                val callback = payload as CompletionCallback
                val resources = observer.resources
                // getAndSet(true) makes the session teardown run at most once per resources
                // object. Later kind-8 runs skip straight to the thread shutdown and the callback.
                if (!(resources.closed as AtomicBoolean).getAndSet(true)) {
                    val sessionConfig = resources.sessionConfig as SessionConfig
                    sessionConfig.callback = null
                    sessionConfig.started = false
                    // Current request, parameters, surfaces, count and pending list are reset
                    // together under the config lock, so a reader holding that lock sees either
                    // all old or all new values.
                    synchronized(sessionConfig.lock) {
                        sessionConfig.current = null
                        emptySet<Any>()
                        sessionConfig.parameters = emptyMap()
                        sessionConfig.surfaces = emptyList()
                        sessionConfig.count = 0
                        sessionConfig.pending.clear()
                    }
                    (resources.closer as SessionCloser).close()
                    // The handle is released only if the lazy value was already created, so
                    // teardown never constructs a handle just to dispose it.
                    if ((resources.lazyHandle as Lazy<*>).isInitialized()) {
                        val handle = (resources.lazyHandle as Lazy<*>).value as ReleasableHandle
                        synchronized(handle.lock) {
                            // A handle that was released already makes this throw instead of
                            // disposing twice.
                            if (handle.released) {
                                throw IllegalStateException(NPStringFog.decode(""))
                            }
                            (handle.holder.current.get() as Disposable).dispose()
                            handle.released = true
                        }
                    }
                }
                // This part is not guarded by the closed flag and runs on every kind-8 execution
                // that finds a handler thread.
                if (observer.handlerThread != null) {
                    val executor = observer.executor
                    if (executor is ShutdownExecutor) {
                        synchronized(executor.lock) {
                            // Shutdown is requested under the executor lock and only if the
                            // delegate is not shut down yet.
                            if (!executor.delegate.isShutdown) {
                                executor.delegate.shutdown()
                            }
                        }
                    }
                    observer.handlerThread!!.quit()
                }
                // The completion callback gets null after teardown, even when the resources were
                // already closed.
                callback.onComplete(null)
            }
            9 -> {
                val owner1 = target as CameraComponent
                val owner2 = payload as CameraComponent?
                owner1.release()
                // The second component may be null; only the first is required.
                if (owner2 != null) {
                    owner2.release()
                }
            }
            10 -> {
                val callback = target as RequestHolder
                (payload as TaskAcceptor).accept(callback)
            }
            11 -> {
                val listener = target as ResultListener
                val item = payload as FrameInfo
                listener.onUpdate(item)
            }
            12 -> {
                val session = target as CaptureSession
                val bitmap = payload as Bitmap
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + session.requestId)
                val tracker = session.tracker
                ThreadGuard.checkMainThread()
                // An aborted tracker drops the postview bitmap without notifying anyone. Unlike
                // kinds 13 to 15, this branch does not call finish().
                if (!tracker.aborted) {
                    val callbacks = tracker.callbacks
                    callbacks.executor().execute(CameraTask(18, callbacks, bitmap))
                }
            }
            13 -> {
                val session = target as CaptureSession
                val frame: AutoCloseable = payload as ClosableFrame
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + session.requestId)
                val tracker = session.tracker
                ThreadGuard.checkMainThread()
                // With the request aborted no callback will take the frame, so it is closed here
                // to release it.
                if (tracker.aborted) {
                    frame.close()
                } else {
                    // The capture future's completion state is passed to StateChecks.check before
                    // the tracker is finished and the success callback is posted.
                    val done = tracker.captureFuture.isDone
                    StateChecks.check(NPStringFog.decode(""), done)
                    tracker.finish()
                    val callbacks = tracker.callbacks
                    callbacks.executor().execute(CameraTask(19, callbacks, frame))
                }
            }
            14 -> {
                val session = target as CaptureSession
                val result = payload as BitmapResult
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + session.requestId)
                val tracker = session.tracker
                ThreadGuard.checkMainThread()
                if (!tracker.aborted) {
                    val done = tracker.captureFuture.isDone
                    StateChecks.check(NPStringFog.decode(""), done)
                    tracker.finish()
                    val callbacks = tracker.callbacks
                    // Kind 20 delivers the saved result through the saved callback on the
                    // callbacks' executor.
                    callbacks.executor().execute(CameraTask(20, callbacks, result))
                }
            }
            15 -> {
                val session = target as CaptureSession
                val error = payload as CaptureError
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + session.requestId, error)
                val tracker = session.tracker
                ThreadGuard.checkMainThread()
                if (!tracker.aborted) {
                    val done = tracker.captureFuture.isDone
                    StateChecks.check(NPStringFog.decode(""), done)
                    tracker.finish()
                    ThreadGuard.checkMainThread()
                    val callbacks = tracker.callbacks
                    // Kind 17 routes the error to whichever callback is set.
                    callbacks.executor().execute(CameraTask(17, callbacks, error))
                }
            }
            16 -> {
                val registry = target as RequestRegistry
                val response = payload as FutureResultHolder
                registry.requests.remove(response)
            }
            17 -> {
                val callbacks = target as CaptureCallbacks
                val error = payload as CaptureError
                // Presence of each callback is read once, and the branches below use these flags.
                // Example: captured set and saved null goes to the captured callback. Saved set
                // and captured null goes to the saved callback. Both set or neither set throws.
                val hasCapturedCallback = callbacks.capturedCallback() != null
                val hasSavedCallback = callbacks.savedCallback() != null
                if (hasCapturedCallback && !hasSavedCallback) {
                    Objects.requireNonNull(callbacks.capturedCallback())
                    callbacks.capturedCallback()!!.onError(error)
                } else {
                    // Exactly one of the two callbacks must be set.
                    if (!hasSavedCallback || hasCapturedCallback) {
                        throw IllegalStateException(NPStringFog.decode(""))
                    }
                    val savedCallback = callbacks.savedCallback()
                    Objects.requireNonNull(savedCallback)
                    savedCallback!!.onError(error)
                }
            }
            18 -> {
                val callback = target as CaptureCallbacks
                val bitmap = payload as Bitmap
                // When both callbacks are set, the saved callback takes precedence. When neither
                // is set, the bitmap is silently dropped.
                if (callback.savedCallback() != null) {
                    callback.savedCallback()!!.onPostviewBitmapAvailable(bitmap)
                } else if (callback.capturedCallback() != null) {
                    Objects.requireNonNull(callback.capturedCallback())
                    callback.capturedCallback()!!.onPostviewBitmapAvailable(bitmap)
                }
            }
            19 -> {
                val callbacks = target as CaptureCallbacks
                val frame = payload as ClosableFrame?
                Objects.requireNonNull(callbacks.capturedCallback())
                // Requires both a captured callback and a non-null frame, as posted by kind 13.
                Objects.requireNonNull(frame)
                callbacks.capturedCallback()!!.onCaptureSuccess(frame!!)
            }
            20 -> {
                val callbacks = target as CaptureCallbacks
                val result = payload as BitmapResult?
                val savedCallback = callbacks.savedCallback()
                Objects.requireNonNull(savedCallback)
                // Requires a saved callback and a non-null result, as posted by kind 14.
                Objects.requireNonNull(result)
                savedCallback!!.onImageSaved(result!!)
            }
            21 -> removeStreamKeys()
            22 -> {
                val abstractCameraProxy = target as CameraObserverHost
                val observer = payload as androidx.lifecycle.Observer<Any?>
                // Detaches the observer from the live state of the host's camera.
                abstractCameraProxy.camera().liveState().removeObserver(observer)
            }
            23 -> {
                val liveDataHost: LiveDataHost = target as LifecycleOwnerHolder
                val liveDataObserver = payload as LiveDataObserver
                // observeForever keeps the observer attached regardless of any lifecycle until it
                // is removed explicitly.
                liveDataHost.liveState().observeForever(liveDataObserver)
            }
            24 -> removeListener()
            25 -> {
                val observer = target as ResultSource
                val callback = payload as ResultCallback
                try {
                    // Reading the result can throw ExecutionException or InterruptedException, and
                    // both go to onError. Any other exception propagates out of run().
                    callback.onResult(observer.result.value)
                } catch (exception: ExecutionException) {
                    callback.onError(exception)
                } catch (exception: InterruptedException) {
                    callback.onError(exception)
                }
            }
            26 -> awaitSurfaceClosed()
            27 -> {
                val observer = target as ObservableResult
                val target2 = payload as ResultCallback
                val value = observer.liveResult.value as ResultValue?
                if (value != null) {
                    target2.onResult(value.data)
                }
            }
            28 -> {
                val observer = target as ObservableResult
                val value = payload as CompletionCallback
                val value1 = observer.liveResult.value as ResultValue?
                if (value1 == null) {
                    value.onFailure(IllegalStateException(NPStringFog.decode("")))
                } else {
                    value.onComplete(value1.data)
                }
            }
            else -> {
                // The entry's key is the callback that receives the payload's data; the entry's
                // value is not used.
                val entry = target as Map.Entry<*, *>
                val value = payload as ResultValue
                val key = entry.key as ResultCallback
                key.onResult(value.data)
            }
        }
    }
}
