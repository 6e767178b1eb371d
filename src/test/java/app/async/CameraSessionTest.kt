/*
 * Robolectric tests of the camera session code and its helpers. A session starts idle and takes
 * states collected from a flow. On close it records a reason and step, closes its active session,
 * releases its timeout handle and ignores a second close. Capture requests are built from a
 * session config and submitted to a capture session, and refusals and missing outputs abort the
 * callback. The other tests cover capability and lens lookups, a worker, entry reads, flag
 * dispatch, encoder sizes, a handler executor, location requests, stream mapping and source
 * resolution.
 */
package app.async

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.os.Looper
import android.util.Size
import app.camera.util.OutputTarget
import app.camera.util.SessionConfig
import app.camera.util.Step
import app.camera.util.StreamEntry
import app.core2.RefCountedHandle
import app.core2.ThreadPoolHolder
import app.policy.ClockSource
import app.util.CaptureRequestUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/** A session's life (opened, configured, closed) and the capture requests built from a session config. */
@RunWith(RobolectricTestRunner::class)
class CameraSessionTest {
    @Test
    fun sessionPublishesItsStatesAndClosesOnce() = runBlocking {
        val session = Session("0", app.session.SessionConfig(), this)
        // Before any state is collected, the replay cache holds exactly one entry, an idle state.
        assertTrue(session.eventFlow.replayCache.single() is IdleState)
        val ready = IdleState("configured")
        // Configured: the states of the camera's flow are collected into the session.
        val states = MutableSharedFlow<State>(1).apply { tryEmit(ready) }
        val collecting = launch { CollectAction(states, session)() }
        // Launch only queues the collector; yield hands runBlocking's one thread to it so it takes
        // the replayed state.
        yield()
        // A shared flow's collection never ends by itself, so the collector is cancelled once the
        // state is in.
        collecting.cancel()
        assertSame(ready, session.state)

        // These are set directly so close can be seen to tear both of them down.
        val active = ActiveSession().also { session.activeSession = it }
        val timeout = RefCountedHandle(null).also { session.timeoutTask = it }
        // Closing with only a step records APP_DISCONNECTED as the reason and step 3 as the code.
        session.close(Step(3))
        val closed = session.state as ClosedState
        assertEquals(CloseReason.APP_DISCONNECTED, closed.reason)
        assertEquals(Step(3), closed.code)
        assertTrue(active.closed)
        assertTrue(timeout.released)
        // A second close changes nothing: the first closed state, step 3 and all, stays in place.
        session.close(Step(4))
        assertSame(closed, session.state)
    }

    /**
     * One stream and one output target of 640x480 with format 35, shared by the request tests.
     */
    private val stream = StreamEntry(1, StreamEntry.StreamSpec(listOf(OutputTarget(Size(640, 480), 35))))
    private val target = OutputTarget(Size(640, 480), 35)

    private class Done : CompletionCallback {
        var aborted = false
        override fun abort() { aborted = true }
    }

    @Test
    fun captureRequestsReachTheCamerasRequestBuilder() {
        // The camera host: Robolectric's camera 0, opened through the camera manager.
        val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        var device: CameraDevice? = null
        manager.openCamera("0", object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) { device = camera }
            override fun onDisconnected(camera: CameraDevice) {}
            override fun onError(camera: CameraDevice, error: Int) {}
        }, Handler(Looper.getMainLooper()))
        // openCamera reports through the main looper's handler; idling that looper delivers
        // onOpened, which sets device.
        shadowOf(Looper.getMainLooper()).idle()
        val builders = mutableListOf<CaptureRequest.Builder>()
        // A capture session that builds each submitted request on the opened device, applies its
        // parameters and keeps the builder to inspect.
        val session = object : CaptureSession {
            override fun submit(args: CaptureRequestArgs): Boolean {
                val builder = device!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                CaptureRequestUtil.applySettings(builder, args.parameters)
                builders += builder
                return true
            }
        }
        // A session config with first argument 0, the one stream, and AE lock set as a request
        // parameter.
        val config = SessionConfig(0, listOf(stream), null, mapOf(CaptureRequest.CONTROL_AE_LOCK to true), emptyMap())
        val creator = CaptureRequestCreator(ThreadPoolHolder(), config, ClockSource())
        // The cast fails the test if anything but a success result comes back.
        val result = creator.createRequest(session, mapOf(stream to target), Done()) as SuccessResult
        assertEquals(target, result.streams[stream])
        assertEquals(true, builders.single().get(CaptureRequest.CONTROL_AE_LOCK))
        // A value that isn't a request key is skipped.
        CaptureRequestUtil.applySettings(builders.single(), mapOf("not a key" to 1))
        device!!.close()
    }

    @Test
    fun requestsThatCannotRunAreAborted() {
        val refusing = object : CaptureSession {
            override fun submit(args: CaptureRequestArgs) = false
        }
        val config = SessionConfig(0, listOf(stream), null, emptyMap(), emptyMap())
        val noOutputs = Done()
        // An empty output map gives NoOpResult and aborts the callback.
        assertSame(NoOpResult, CaptureRequestCreator(ThreadPoolHolder(), config, ClockSource()).createRequest(refusing, emptyMap(), noOutputs))
        assertTrue(noOutputs.aborted)
        val refused = Done()
        // With an output bound but the submit refused, the result is also NoOpResult and the
        // callback is aborted.
        assertSame(NoOpResult, CaptureRequestCreator(ThreadPoolHolder(), config, ClockSource()).createRequest(refusing, mapOf(stream to target), refused))
        assertTrue(refused.aborted)
        // The same config with first argument 2 instead of 0 makes createRequest throw
        // IllegalArgumentException.
        val extension = SessionConfig(2, listOf(stream), null, emptyMap(), emptyMap())
        assertThrows(IllegalArgumentException::class.java) {
            CaptureRequestCreator(ThreadPoolHolder(), extension, ClockSource()).createRequest(refusing, mapOf(stream to target), Done())
        }
    }

    @Test
    fun cameraCapabilitiesAreReadFromTheCamera() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        // Camera 0 lists capability value 0 and counts as backward compatible; camera 1 keeps its
        // default characteristics and does not.
        shadowOf(characteristics).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(0))
        shadowOf(manager).addCamera("0", characteristics)
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics())
        val cameras = app.camera.registry.CameraManagerWrapper(manager)
        assertTrue(app.util.CameraCapabilities.isCameraBackwardCompatible(cameras, "0"))
        assertEquals(false, app.util.CameraCapabilities.isCameraBackwardCompatible(cameras, "1"))
        // An id that matches no registered camera throws IllegalArgumentException instead of
        // returning false.
        assertThrows(IllegalArgumentException::class.java) { app.util.CameraCapabilities.isCameraBackwardCompatible(cameras, " ") }
        // The lens-facing lookup names its cameras with hidden strings: the blank id is refused.
        assertThrows(IllegalArgumentException::class.java) { app.util.CameraLensFacing.getCameraIdForLensFacing(cameras, 1) }
    }

    @Test
    fun workersEntriesAndFlagEventsReachTheirSessions() = runBlocking {
        val steps = mutableListOf<String>()
        val worker = Worker("camera-worker")
        worker.tasks.trySend(object : parser.ParseTable() {
            override fun prepare() { steps += "prepare" }
            override fun execute() { steps += "execute" }
        })
        // The channel is closed after its one task, and StartAction returns after preparing and
        // then executing it.
        worker.tasks.close()
        StartAction(worker)()
        assertEquals(listOf("prepare", "execute"), steps)

        val loader = Loader()
        val fetcher = Fetcher().apply { loaders["lens"] = loader }
        // This async body waits until await suspends the test, so the status is ready when the
        // read starts.
        val reading = async { readEntry(fetcher, "lens", EventContext("open")) }
        loader.status.value = ReadyState(42)
        // The read yields the ready value 42 paired with the loader it came from.
        assertEquals(ErrorListener(42, loader), reading.await())
        // A key with no registered loader yields an ErrorListener of two nulls.
        assertEquals(ErrorListener(null, null), readEntry(fetcher, "other", EventContext("open")))

        val session = Session("0", app.session.SessionConfig(), this)
        val flags = mutableListOf<app.camera.util.NamedFlag>()
        session.listener = FlagListener { flags += it }
        val registry = ListenerRegistry().apply { entries[app.camera.util.CameraIdKey("0")] = session }
        // Only the event for id 0 reaches a session; id 9 matches no entry.
        registry.dispatchEvent(1, "0", true)
        registry.dispatchEvent(1, "9", true)
        assertEquals(listOf(app.camera.util.NamedFlag(1, true)), flags)
    }

    @Test
    fun encoderSizesItDoesNotReportAreTracked() {
        val encoder = object : encoder.ErrorListener(null) {
            override fun isSizeSupported(width: Int, height: Int) = width <= 1920
        }
        // A size the encoder supports gives back the encoder itself, unwrapped.
        assertSame(encoder, app.camera3.CameraSizeHelper.withResolution(encoder, Size(1280, 720)))
        // An unsupported size gives a wrapper that accepts that size, while 3000x3000, still too
        // wide, is refused.
        val wrapped = app.camera3.CameraSizeHelper.withResolution(encoder, Size(4000, 3000))
        assertTrue(wrapped.isSizeSupported(4000, 3000))
        assertEquals(false, wrapped.isSizeSupported(3000, 3000))
        // Wrapping the wrapper adds the new size to it and returns that same wrapper.
        assertSame(wrapped, app.camera3.CameraSizeHelper.withResolution(wrapped, Size(3000, 3000)))
        assertTrue(wrapped.isSizeSupported(3000, 3000))
    }

    @Test
    fun handlerExecutorRunsAndSchedulesOnItsLooper() {
        val executor = app.scheduler.HandlerExecutor(Handler(Looper.getMainLooper()))
        val ran = mutableListOf<String>()
        executor.execute { ran += "now" }
        val later = executor.schedule(java.util.concurrent.Callable { ran += "later"; 7 }, 100, java.util.concurrent.TimeUnit.MILLISECONDS)
        val cancelled = executor.schedule({ ran += "never" }, 50, java.util.concurrent.TimeUnit.MILLISECONDS)
        // Cancelling before the looper has run succeeds, so "never" is not added.
        assertTrue(cancelled.cancel(false))
        // Idle runs only the tasks due now, so the 100 ms task waits until the clock moves on.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("now"), ran)
        // Moving the clock 200 ms runs the 100 ms task; the cancelled 50 ms one stays out.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        assertEquals(listOf("now", "later"), ran)
        assertEquals(7, later.get())
        assertThrows(UnsupportedOperationException::class.java) { executor.shutdown() }
    }

    @Test
    fun locationRequestsTakeTheIntervalWhenNoShortestIsGiven() {
        // With -1 as the second field, the shortest interval falls back to the 5000 ms interval; a
        // value of 1000 is taken as is.
        val request = device.DeviceCompat.buildLocationRequest(device.AdIdInfo(5000, -1, 100, 2f))
        assertEquals(5000, request.intervalMillis)
        assertEquals(5000, request.minUpdateIntervalMillis)
        assertEquals(2f, request.minUpdateDistanceMeters)
        assertEquals(1000, device.DeviceCompat.buildLocationRequest(device.AdIdInfo(5000, 1000, 100, 0f)).minUpdateIntervalMillis)
    }

    @Test
    fun aRequestsSessionIsItsDeviceAndIsRegistered() {
        val session = app.camera.util.Session("0")
        // sessionDevice is read inside with(SessionHelper), whose members are in scope there.
        val device = with(app.util.SessionHelper) { app.camera.tasks.RequestCallback2(session).sessionDevice }
        assertSame(session, device)
        assertTrue(device in app.codec2.CodecHelper.devices)
    }

    @Test
    fun requestsMapToTheCamerasStreamConfigurations() {
        val preview = app.camera.util.ConfigKey("preview")
        // The info cache gives preview the config value 3; raw has no entry there.
        val info = app.camera.info.CameraInfoCache(mapOf(preview to app.camera.util.ConfigValue(3)))
        val mapping = app.camera.pipeline.CameraMapping(
            app.camera.pipeline.CameraRepositoryHolder { info }, app.camera.SettingsHolder(), app.camera.AbstractCollectionBase(),
            app.camera.pipeline.CameraRepositoryHolder {
                mapOf(preview to app.dispatch2.Request("preview"), app.camera.util.ConfigKey("raw") to app.dispatch2.Request("raw"))
            })
        assertSame(info, mapping.getCameraInfo())
        // Only preview's code, 3, comes out of the two requests.
        assertEquals(setOf(app.camera.util.UnsignedInt(3)), mapping.mapCodes(listOf(app.dispatch2.Request("preview"), app.dispatch2.Request("raw"))))

        val cameras = app.camera.registry.CameraManagerWrapper(RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!)
        // A holder built from a camera component reports that component's manager wrapper as its
        // camera info.
        val holder = app.camera.pipeline.ConfigHolder(app.camera.tasks.RequestCallback2(component = app.camera.util.CameraComponent(cameras)))
        assertSame(cameras, holder.getCameraInfo())
    }

    @Test
    fun cameraListSessionStopsAtItsHiddenServiceName() = runBlocking {
        // getSystemService("") is null, and the session needs it as its camera manager.
        val error = assertThrows(NullPointerException::class.java) {
            app.camera.CameraSession(MutableSharedFlow(), this, emptyList<Any?>(), RuntimeEnvironment.getApplication())
        }
        assertTrue(error.message!!.contains("CameraManager"))
    }

    @Test
    fun streamSourcesAreResolvedAgainstTheLayouts() {
        val logger = app.camera3.AndroidLogger.Companion
        val layouts = listOf(core.SnapshotOptions("preview"), core.SnapshotOptions("cam0"))
        val request = app.dispatch2.TaskProgressListener { "preview request" }
        // Preview in the first list and cam0 in the second, both defined by the layouts, resolve
        // to cam0's source handle.
        val source = logger.resolveConfig(camera.KeyConfig(listOf(keys.KeyHandle("preview")), listOf(keys.KeyHandle("cam0")), layouts), request)
        assertEquals(sources.SourceHandle("cam0"), source)
        // With both lists empty there is nothing to resolve, and the result is null.
        assertEquals(null, logger.resolveConfig(camera.KeyConfig(emptyList(), emptyList(), layouts), request))
        // A target no layout has, or an undefined (unnamed) layout, is refused.
        assertThrows(IllegalArgumentException::class.java) {
            logger.resolveConfig(camera.KeyConfig(listOf(keys.KeyHandle("video")), emptyList(), layouts), request)
        }
        assertThrows(IllegalArgumentException::class.java) {
            logger.resolveConfig(camera.KeyConfig(listOf(keys.KeyHandle("preview")), emptyList(), listOf(core.SnapshotOptions(""))), request)
        }
    }
}
