/*
 * Tracks zoom requests for a camera session and reports their outcomes as telemetry. A single lock
 * guards the timing fields, state and cache. start runs one zoom task at a time, gated by the
 * running flag that FailureHandler clears on failure. stop ends an active session by reporting its
 * outcome and resetting state. report builds a zoom event timed from startNanos and hands it to a
 * shared executor for upload, but only while pendingId is set.
 */
package app.codec2;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.camera3.ValueBuilder;
import app.util.ActionRunnable;
import settings.DetectorSettingsWrapper;
import telemetry.TelemetryEvent;
import mlkit.common.InstallationIdStore;
import mlkit.common.TaskExecutor;
import model.LocaleTag;

public final class ZoomTracker {
    public static final LocaleTag LOG = new LocaleTag(NPStringFog.decode(""), null, 4);
    public boolean flushed;
    public final ValueBase zoomOptions;
    public float maxZoom;
    public long lastZoomTime;
    public final Object lock = new Object();
    public final MultiMap cache = new MultiMap();
    public long lastActivityNanos;
    public final CacheEntry clock;
    public final ScheduledExecutorService executor;
    public float lastScale = -1.0f;
    public int state;
    public ScheduledFuture timer;
    public final RequestSource uploader;
    public String pendingId;
    public DirectExecutor pendingResult;
    public final AtomicBoolean running = new AtomicBoolean(false);
    public float scale;
    public long startNanos;
    public final String sessionId;
    public DetectorSettingsWrapper request;

    public ZoomTracker(Context context, ValueBase pelletService, String str) {
        // Two-thread scheduled pool, wrapped so callers cannot reconfigure it.
        ScheduledExecutorService unconfigurableScheduledExecutorService = Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(2));
        CacheEntry systemClock = Clocks.SYSTEM;
        Object sourceLock = RequestSource.LOCK;
        InstallationIdStore idStore = new InstallationIdStore(context);
        ValueBuilder options = new ValueBuilder();
        // The same name string becomes both the options name and the RequestSource key.
        String key = options.name = NPStringFog.decode("");
        options.flag = true;
        byte b = (byte) (options.initBits | 1);
        options.count = 1;
        options.initBits = (byte) (b | 2);
        RequestSource staticDeviceMetadataSource = new RequestSource(context, idStore, new ConfigLoader(context, options.build()), key);
        // The tracker starts in state 1, which stop treats as inactive, with scale 1.
        this.state = 1;
        this.scale = 1.0f;
        this.zoomOptions = pelletService;
        this.executor = unconfigurableScheduledExecutorService;
        this.clock = systemClock;
        this.uploader = staticDeviceMetadataSource;
        this.sessionId = str;
        // Activity timing starts at construction, so elapsedMillis counts from here until
        // resetTimer refreshes it.
        this.lastActivityNanos = this.clock.now();
    }

    public final long elapsedMillis() {
        long elapsed;
        synchronized (this.lock) {
            elapsed = this.clock.now();
            // The conversion truncates: 2,500,999,999 ns gives 2500 ms.
            elapsed = TimeUnit.MILLISECONDS.convert(elapsed - this.lastActivityNanos, TimeUnit.NANOSECONDS);
        }
        return elapsed;
    }

    public final void start(float f, RequestInfo requestInfo, FloatRect bounds) {
        synchronized (this.lock) {
            DirectExecutor pending = this.pendingResult;
            // A zoom runs only when a pending result and a detector request exist and state is 2;
            // otherwise the call returns without effect.
            if (pending != null && this.request != null && this.state == 2) {
                // The compareAndSet lets only one zoom in at a time, and the flag stays set until
                // something such as FailureHandler.onFailure clears it.
                boolean queued = this.running.compareAndSet(false, true);
                if (queued) {
                    float f2 = this.scale;
                    ZoomTask zoomTask = new ZoomTask(this, f);
                    TaskFuture future = new TaskFuture();
                    future.task = new Request(future, zoomTask);
                    // The task runs on the calling thread while the lock is held.
                    future.run();
                    // f2 is the scale read before the task ran, and f is the requested zoom.
                    FailureHandler handler = new FailureHandler(this, requestInfo, f2, bounds, f);
                    DirectExecutor direct = DirectExecutor.INSTANCE;
                    TaskRunner dispatch = new TaskRunner(0, future, handler);
                    ListenerNode tombstone = ListenerNode.TOMBSTONE;
                    if (direct == null) {
                        throw new NullPointerException(NPStringFog.decode(""));
                    }
                    // Queue the handler as a listener, or run it at once if the future is already done.
                    if (!future.isDone()) {
                        // Lock-free push onto the listener stack. It retries the compare-and-set
                        // until the push succeeds, or until the list becomes the tombstone, in
                        // which case the listener runs directly below.
                        ListenerNode head = future.listeners;
                        if (head != tombstone) {
                            ListenerNode node = new ListenerNode(dispatch, direct);
                            do {
                                node.next = head;
                                if (ContentMetadata.ATOMIC_HELPER.casListeners(future, head, node)) {
                                    return;
                                }
                                head = future.listeners;
                            } while (head != tombstone);
                        }
                    }
                    ContentMetadata.executeListener(dispatch, direct);
                }
            }
        }
    }

    public final void stop(boolean z) {
        synchronized (this.lock) {
            int i = this.state;
            // States 1 and 4 count as already stopped, so a second stop call reports nothing.
            if (!(i == 1 || i == 4)) {
                RequestInfo requestInfo;
                float current;
                resetTimer(true);
                if (z) {
                    // An unflushed stop reports NOT_FLUSHED first and then STOPPED, producing two
                    // events.
                    if (!this.flushed) {
                        requestInfo = RequestInfo.NOT_FLUSHED;
                        current = this.scale;
                        // Every stop report uses the current scale as both the from and the to
                        // value, with no bounds.
                        report(requestInfo, current, current, null);
                    }
                    requestInfo = RequestInfo.STOPPED;
                    current = this.scale;
                    report(requestInfo, current, current, null);
                } else {
                    requestInfo = RequestInfo.CANCELLED;
                    current = this.scale;
                    report(requestInfo, current, current, null);
                }
                this.flushed = false;
                this.state = 1;
                // pendingId is cleared only after reporting, because report does nothing without
                // it.
                this.pendingId = null;
            }
        }
    }

    public final void report(RequestInfo requestInfo, float f, float f2, Bounds bounds) {
        if (this.pendingId != null) {
            ZoomEventBuilder event = new ZoomEventBuilder();
            String str = this.sessionId;
            event.sessionId = str;
            str = this.pendingId;
            str.getClass();
            event.eventId = str;
            event.fromScale = f;
            event.toScale = f2;
            long elapsed;
            // Java monitors are re-entrant, so calling report from stop, which already holds the
            // lock, does not block.
            synchronized (this.lock) {
                elapsed = TimeUnit.MILLISECONDS.convert(this.clock.now() - this.startNanos, TimeUnit.NANOSECONDS);
            }
            event.durationMs = elapsed;
            if (bounds != null) {
                BoxBuilder bounds2 = new BoxBuilder();
                bounds2.left = bounds.left();
                bounds2.top = bounds.top();
                bounds2.right = bounds.right();
                bounds2.bottom = bounds.bottom();
                // Bounds are copied through the accessors, and the fifth value is always 0.
                bounds2.extra = 0.0f;
                event.bounds = new BoxInfo(bounds2);
            }
            RequestSource source = this.uploader;
            LogPayload payload = new LogPayload();
            payload.zoomEvent = new ZoomEventInfo(event);
            TelemetryEvent httpResult = new TelemetryEvent(payload, 0);
            String sourceName = source.getSourceName();
            // The upload runs on a shared executor, so report returns without waiting for it.
            TaskExecutor.INSTANCE.execute(new ActionRunnable(source, httpResult, requestInfo, sourceName, 2));
        }
    }

    /** How many frames' boxes are kept. */
    public final int getDetectionCount() {
        synchronized (this.lock) {
            // Read under the lock because resetTimer clears the cache under the same lock.
            return this.cache.size();
        }
    }

    /** Zooms to [zoom] for the barcode in [bounds]. */
    public final void applyZoom(float zoom, RequestInfo requestInfo, FloatRect bounds) {
        synchronized (this.lock) {
            // Records the time under the lock and releases it before start takes the lock again.
            this.lastZoomTime = this.clock.now();
        }
        start(zoom, requestInfo, bounds);
    }

    public final void resetTimer(boolean z) {
        synchronized (this.lock) {
            this.cache.clear();
            // Each reset restarts the inactivity clock that elapsedMillis reads.
            this.lastActivityNanos = this.clock.now();
            if (z && this.timer != null) {
                // cancel(false) lets a timer task that has already started finish instead of
                // interrupting it.
                this.timer.cancel(false);
                this.timer = null;
            }
        }
    }
}
