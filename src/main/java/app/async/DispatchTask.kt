/*
 * Wraps a target object and an integer kind as a Runnable, so many small jobs can be posted to
 * executors and handlers through one type. On each run, the code branches once on kind, casts the
 * target and performs one action: cancelling scopes, shutting down executors, advancing frame or
 * request state, stopping a recording, starting an audio encoder or saving a queue to preferences.
 * Kind 14 delegates to loadTypeface, which builds font metadata and reports the outcome to the
 * loader's callback under its lock. Both the kind and the target are fixed at construction, and
 * the target must match the type that kind's branch casts to.
 */
package app.async

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaCodec
import android.os.Handler
import android.os.Trace
import android.util.Log
import androidx.lifecycle.L_2
import androidx.lifecycle.o_2
import audio.AudioEncoderThread
import audio.EncoderCallback
import binding.CameraBinding
import camera.CameraHost
import camera.DeferredOperation
import camera.RequestProcessor
import com.bumptech.glide.request.FutureTarget
import com.google.firebase.messaging.B_2
import com.google.firebase.messaging.N_2
import com.quaronia.eqnqt.np.NPStringFog
import compat.FileMapping
import compat.TraceSections
import concurrency.BlockingRunner
import concurrency.Scopes
import core.SharedState
import emoji.FontMetadataLoader
import errors.ErrorHandler
import fetching.FetchRegistry
import fetching.FetchTask
import frames.FrameCounter
import frames.FrameScheduler
import frames.VsyncRequester
import futures.ResultCompleter
import io.flutter.plugin.common.EventChannel
import loading.ActiveLoad
import loading.ActiveLoads
import loading.LoadTask
import loading.ResourceHandle
import receivers.EventReceiver
import recorder.ActiveRecording
import startup.InitializationTask
import startup.Initializer
import support.Logger
import support.MetadataReader
import sync.SyncWorker
import tasks.ReceiverRegistration
import tasks.TaskRunnable
import threading.SerialExecutor
import typefaces.TypefaceFactory
import ui.DrawReporter
import ui.PendingRunnable
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.functions.Function0

// Runs one of several actions, selected by kind, on the target object.
class DispatchTask(val target: Any?, val kind: Int) : Runnable {
    /**
     * Stores the set with kind 13; the camera binding argument is not kept.
     */
    constructor(cameraBinding: CameraBinding, set: Set<*>) : this(set, 13)

    // Builds the font metadata and reports the result or the failure to the loader's callback.
    private fun loadTypeface() {
        val loader = target as FontMetadataLoader
        // Checks the callback under the lock, so no font work starts when no one is waiting for
        // the result.
        synchronized(loader.lock) {
            if (loader.callback == null) {
                return
            }
        }
        try {
            val fontInfo = loader.retrieveFontInfo()
            val fontFamilyResult = fontInfo.resultCode
            if (fontFamilyResult == 2) {
                synchronized(loader.lock) { }
            }
            // Any nonzero result code, including 2, is turned into an exception, so the failure
            // path below reports it to the callback.
            if (fontFamilyResult != 0) {
                throw RuntimeException(NPStringFog.decode("") + fontFamilyResult + NPStringFog.decode(""))
            }
            val metadataRepo = try {
                Trace.beginSection(NPStringFog.decode(""))
                val context = loader.context
                val infos = arrayOf(fontInfo)
                TraceSections.begin(NPStringFog.decode(""))
                val typeface = try {
                    TypefaceFactory.impl.createFromFontInfo(context, infos, 0)
                } finally {
                    Trace.endSection()
                }
                val byteBuffer = FileMapping.map(loader.context, fontInfo.uri)
                if (byteBuffer == null || typeface == null) {
                    throw RuntimeException(NPStringFog.decode(""))
                }
                try {
                    Trace.beginSection(NPStringFog.decode(""))
                    B_2(
                        typeface,
                        MetadataReader.read(byteBuffer)
                    )
                } finally {
                    Trace.endSection()
                }
            } catch (error: Throwable) {
                Trace.endSection()
                throw error
            }
            Trace.endSection()
            // The callback is read again under the lock at report time, so one cleared while
            // loading is skipped rather than called.
            synchronized(loader.lock) {
                val callback = loader.callback
                callback?.onLoaded(metadataRepo)
            }
            loader.cleanUp()
            return
        } catch (error: Throwable) {
            synchronized(loader.lock) {
                val callback = loader.callback
                callback?.onFailed(error)
            }
            loader.cleanUp()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> Scopes.cancel((target as ScopedWorker).scope)
            1 -> Scopes.cancel((target as ScopedService).scope)
            2 -> {
                val executorService = target as ExecutorService
                executorService.shutdownNow()
                // Waits at most one second and ignores whether termination finished, so run can
                // return while tasks are still running.
                executorService.awaitTermination(1, TimeUnit.SECONDS)
            }

            3 -> {
                val list = target as ArrayList<*>
                // Shuts down every executor before waiting on any of them, so they stop in
                // parallel. Each wait is still capped at one second, so three slow executors can
                // block for up to three seconds.
                for (executor in list) {
                    (executor as ExecutorService).shutdownNow()
                }
                for (executor in list) {
                    (executor as ExecutorService).awaitTermination(1, TimeUnit.SECONDS)
                }
            }

            4 -> {
                val future = target as FutureTarget<*>
                // get blocks until the future completes; a failure is passed to the error handler,
                // not thrown out of run.
                if (!future.isCancelled) {
                    try {
                        future.get()
                    } catch (e: Exception) {
                        ErrorHandler.handle(e)
                    }
                }
            }

            5 -> (target as Function0<*>).invoke()
            6 -> (target as FrameScheduler).listener.dispatch()
            7 -> (target as FrameCounter).pendingFrames--
            8 -> {
                val requester = target as VsyncRequester
                requester.choreographer.postVsyncCallback(requester)
            }

            9 -> BlockingRunner.run(InitializationTask(target as Initializer, null))
            10 -> {
                val processor = target as RequestProcessor
                // Clears the active request and promotes at most one pending request in the same
                // lock, so no other thread sees both slots empty while a request is waiting.
                synchronized(processor.lock) {
                    processor.activeRequest = null
                    val pending = processor.pendingRequest
                    if (pending != null) {
                        processor.pendingRequest = null
                        processor.submit(pending)
                    }
                }
            }

            11 -> (target as DeferredOperation).execute()
            12 -> {
                // Does nothing when no recording is active; otherwise it logs the recording's id
                // and triggers its stop handle.
                val state = (target as CameraHost).state as SharedState
                (state.value as ActiveRecording?)?.let { recording ->
                    Logger.debug(NPStringFog.decode(""), NPStringFog.decode("") + recording.id)
                    recording.stopHandle.trigger()
                }
            }

            13 -> target as Set<*>
            14 -> loadTypeface()
            15 -> {
                val worker = target as SyncWorker
                val executor = worker.executor
                // Posts a kind-18 TaskRunnable for the worker onto its serial executor, so that
                // work runs in order with other tasks on that executor.
                val task = TaskRunnable(worker, 18)
                (executor as SerialExecutor).post(task)
            }

            16 -> (target as ResultCompleter).setException(Exception(NPStringFog.decode("")))
            17 -> (target as ResourceHandle).close()
            18 -> {
                val loadTask = target as LoadTask
                // Marks the task cancelled before finish runs, so finish sees the cancelled state.
                loadTask.cancelled = true
                loadTask.finish()
            }

            19 -> ((target as B_2).e as ActiveLoads?).let { loads ->
                loads?.values?.forEach { (it as ActiveLoad).cancel() }
            }

            20 -> {
                val fetchTask = target as FetchTask
                fetchTask.cancelled = true
                fetchTask.finish()
            }

            21 -> ((target as ValueHolder).items as FetchRegistry?).let { loads ->
                loads?.values?.forEach { (it as ActiveLoad).cancel() }
            }

            22 -> {
                val owner = target as L_2
                // When a is zero, the second test reads c after the first block may have set it.
                // So with both a and b at zero, ON_PAUSE is dispatched before ON_STOP in one run.
                owner.f.let { registry ->
                    if (owner.b == 0) {
                        owner.c = true
                        registry.f(o_2.ON_PAUSE)
                    }

                    if (owner.a == 0 && owner.c) {
                        registry.f(o_2.ON_STOP)
                        owner.d = true
                    }
                }
            }

            23 -> {
                val encoder = target as AudioEncoderThread
                val mediaFormat = encoder.format
                // Uses 2 bytes per sample times the two format integers, scaled to microseconds.
                // For example, values of 44100 and 2 give 2 × 44100 × 2 × 1e-6 = 0.1764.
                encoder.bytesPerMicrosecond =
                    16 / 8.0f * mediaFormat.getInteger(NPStringFog.decode("")) * mediaFormat.getInteger(NPStringFog.decode("")) * 1e-06f
                var codec: MediaCodec? = null
                try {
                    val mediaCodec = MediaCodec.createByCodecName(encoder.codecName)
                    codec = mediaCodec
                    val callback = EncoderCallback(encoder)
                    // Codec callbacks are delivered on the encoder's own looper through this
                    // handler.
                    val handler = Handler(encoder.getLooper())
                    mediaCodec.setCallback(callback, handler)
                    mediaCodec.configure(mediaFormat, null, null, 1)
                    mediaCodec.start()
                    val writer = encoder.writer
                    val settings = encoder.settings
                    val track = writer.openTrack(settings.destination)
                    encoder.codec = mediaCodec
                    encoder.track = track
                } catch (e: Exception) {
                    // If any step from creation to opening the track throws, a created codec is
                    // released and the encoder is told of the failure. The codec and track fields
                    // are assigned only after every step succeeds.
                    codec?.release()
                    encoder.fail(e)
                }
            }

            24 -> (target as EventChannel.EventSink).endOfStream()
            25 -> {
                val holder = target as ValueHolder
                // Locking on the deque keeps writers to it out while it is joined and saved. Every
                // entry is followed by the separator, so "a" and "b" with "," store "a,b,". commit
                // writes synchronously on this thread.
                synchronized(holder.items as ArrayDeque<*>) {
                    val editor = (holder.store as SharedPreferences).edit()
                    val key = holder.key as String
                    val builder = StringBuilder()
                    for (entry in holder.items as ArrayDeque<String>) {
                        builder.append(entry)
                        builder.append(holder.separator as String)
                    }
                    editor.putString(key, builder.toString()).commit()
                }
            }

            26 -> (target as N_2).let {
                Log.w(NPStringFog.decode(""), NPStringFog.decode("") + it.a.action + NPStringFog.decode(""))
                it.b.d(null)
            }

            27 -> (target as PendingRunnable).let { pending ->
                val runnable = pending.runnable
                // Runs the stored runnable at most once and clears it only after it returns, so if
                // it throws, the runnable stays set.
                if (runnable != null) {
                    runnable.run()
                    pending.runnable = null
                }
            }

            28 -> DrawReporter.report(target as DrawReporter)

            else -> (target as ReceiverRegistration).let { registration ->
                (registration.context as Context).unregisterReceiver(registration.receiver as EventReceiver)
            }
        }
    }
}
