/*
 * Runs barcode recognition on image frames through a reference-counted resource. When the options
 * carry zoom settings, it also drives an auto-zoom tracker from what it detects. The constructor
 * builds and starts that tracker, then posts a creation telemetry event on a shared executor.
 * process rejects the frame if the detector is closed or the frame is under 32 pixels on either
 * side; otherwise it runs a QueryCallable after the model loads and passes the detections, with
 * the frame size, to ScanResultMapper. That mapper updates inFlight and bypassed and feeds the
 * tracker, and close stops the tracker before releasing the base resource.
 */
package vision.barcode;

import app.util.ActionRunnable;
import app.util.TaskUtils;

import app.delayed.DelayedTask;

import app.http.TaskImpl;

import app.cache.Feature;

import mlkit.common.ComponentContainer;
import mlkit.common.ModuleInstallUtils;
import mlkit.common.TaskExecutor;

import app.image2.ImageFrame;

import app.runtime.QueryCallable;
import app.runtime.RefCountedResource;

import telemetry.TelemetryEvent;

import errors.DetectorException;

import settings.DetectorSettingsWrapper;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import app.codec2.FiveFieldMessage;
import app.codec2.HttpConfig;
import app.codec2.DirectExecutor;
import app.codec2.RequestInfo;
import app.codec2.RequestSource;
import app.codec2.RequestState;
import app.codec2.ResponseWrapper;
import app.codec2.ZoomTracker;
import app.codec2.ZoomTrackerConfig;

import vision.options.Detector;
import vision.options.DetectorOptions;
import vision.options.DetectorSettings;
import vision.options.OptionsBuilder;

public final class BarcodeDetector
        extends RefCountedResource
        implements Detector {
    /**
     * Filled once in the static block from a fresh OptionsBuilder's formats and zoom settings.
     */
    public static final DetectorOptions DEFAULT_OPTIONS;
    /**
     * Incremented by ScanResultMapper.mapResults on each result list while a tracker exists, and
     * used as the frame id key in the tracker's box history.
     */
    public              int          inFlight;
    /**
     * Set by mapResults when any barcode in a result has a recognised format, then passed to the
     * tracker's stop call in close.
     */
    public              boolean      bypassed;
    public final        DetectorOptions options;
    public final        boolean      useLatest;
    /**
     * Null when the options have no zoom settings; mapResults and close check for null before
     * touching it.
     */
    public final        ZoomTracker  engine;

    static {
        OptionsBuilder optionsBuilder = new OptionsBuilder();
        DEFAULT_OPTIONS            = new DetectorOptions(optionsBuilder.formats, optionsBuilder.zoomSettings);
    }

    public BarcodeDetector(DetectorOptions detectorOptions,
                           ImageDetector encoderHelper,
                           Executor executor,
                           RequestSource requestSource,
                           ComponentContainer componentContainer) {
        super(encoderHelper, executor);
        ZoomTracker  tracker  = null;
        DetectorSettings detectorSettings = detectorOptions.zoomSettings;
        if (detectorSettings != null) {
            Context context = componentContainer.getContext();
            String name    = componentContainer.getContext().getPackageName();
            ZoomTracker zoomTracker = new ZoomTracker(context, ZoomTrackerConfig.DEFAULT, name);
            // The settings are wrapped with the value 10 and installed as the tracker's request,
            // with the direct executor stored as its pending result.
            DetectorSettingsWrapper wrapper = new DetectorSettingsWrapper(detectorSettings, 10);
            DirectExecutor headerValue   = DirectExecutor.INSTANCE;
            zoomTracker.request = wrapper;
            zoomTracker.pendingResult = headerValue;
            float f = detectorSettings.maxZoomRatio;
            // The ratio is stored only when it is at least 1.0, so a smaller or NaN ratio leaves
            // the tracker's own maxZoom as it was.
            if (f >= 1.0f) {
                synchronized (zoomTracker.lock) {
                    if (!(f >= 1.0f)) {
                        throw new IllegalArgumentException();
                    }
                    zoomTracker.maxZoom = f;
                }
            }

            // States 2 and 4 are left alone. State 2 is the only one in which mapResults feeds the
            // tracker, and close sets 4. Any other state restarts the timer with a DelayedTask
            // every 500 ms after a first 500 ms delay, reports a start or resume, and moves to 2.
            synchronized (zoomTracker.lock) {
                int state = zoomTracker.state;
                if (state != 2 && state != 4) {
                    zoomTracker.resetTimer(true);
                    zoomTracker.timer = zoomTracker.executor.scheduleWithFixedDelay(new DelayedTask(zoomTracker, 25), 500L, 500L, TimeUnit.MILLISECONDS);
                    if (zoomTracker.state == 1) {
                        // Only a tracker in state 1 starts a new session with a fresh id and start
                        // time; other states report a resume and keep both.
                        zoomTracker.pendingId = UUID.randomUUID()
                                .toString();
                        zoomTracker.startNanos = zoomTracker.clock.now();
                        // Cleared so that mapResults reports FIRST_DETECTION again for the first
                        // box it accepts in this session.
                        zoomTracker.flushed = false;
                        RequestInfo zoomTrackerRequestInfo = RequestInfo.SESSION_STARTED;
                        float n = zoomTracker.scale;
                        zoomTracker.report(zoomTrackerRequestInfo, n, n, null);
                    } else {
                        RequestInfo zoomTrackerRequestInfo = RequestInfo.SESSION_RESUMED;
                        float n = zoomTracker.scale;
                        zoomTracker.report(zoomTrackerRequestInfo, n, n, null);
                    }

                    zoomTracker.state = 2;
                }
            }

            tracker = zoomTracker;
        }

        this.options = detectorOptions;
        // Whether the bundled model is in use sets both the model type in the telemetry record and
        // the result of getOptionalFeatures.
        boolean useLatest = this.useLatest = BaseTask.usesBundledModel();
        FiveFieldMessage fieldMessage = new FiveFieldMessage();
        fieldMessage.options = BaseTask.toLoggingOptions(detectorOptions);
        HttpConfig configWrapper = new HttpConfig(fieldMessage);
        RequestState recorder   = new RequestState();
        recorder.modelType = useLatest ? ResponseWrapper.BUNDLED : ResponseWrapper.UNBUNDLED;
        recorder.config = configWrapper;
        TelemetryEvent eventBuilder = new TelemetryEvent(recorder, 1);
        RequestInfo        zoomTrackerRequestInfo      = RequestInfo.DETECTOR_CREATED;
        String              taskName                  =  requestSource.getTaskName();
        // The DETECTOR_CREATED event is executed on TaskExecutor.INSTANCE instead of being logged
        // inside the constructor.
        TaskExecutor.INSTANCE.execute(new ActionRunnable(requestSource, eventBuilder, zoomTrackerRequestInfo, taskName, 2));
        // Assigned last, and null when the options carry no zoom settings.
        this.engine  = tracker;
    }

    @Override
    public final Feature[] getOptionalFeatures() {
        // A bundled model needs no installable module, so no features are returned; otherwise the
        // base feature is requested.
        if (useLatest) {
            return ModuleInstallUtils.NO_FEATURES;
        }
        return new Feature[]{ModuleInstallUtils.baseFeature};
    }

    public final TaskImpl process(ImageFrame imageFrame) {
        TaskImpl  taskImpl;
        // Holding this object's lock keeps the closed check and the scheduling of the query from
        // interleaving with the synchronized close.
        synchronized (this) {
            if (closed.get()) {
                // A closed detector fails with code 14. A frame under 32 in either dimension, for
                // example 640 by 24, fails with code 3.
                taskImpl = TaskUtils.failed(new DetectorException(NPStringFog.decode(""),
                        14));
            } else if (imageFrame.width >= 32 && imageFrame.height >= 32) {
                taskImpl = refCounter.runAfterLoad(executor, new QueryCallable(this, imageFrame), cancellation.token);
            } else {
                taskImpl = TaskUtils.failed(new DetectorException(NPStringFog.decode(""),
                        3));
            }
        }
        // The frame size is captured so that ScanResultMapper can normalise corner points to the 0
        // to 1 range.
        int width = imageFrame.width;
        int height = imageFrame.height;
        return (TaskImpl) taskImpl.onSuccessTask(new ScanResultMapper(this, width, height));
    }

    @Override
    public final synchronized void close() {
        // The tracker is first stopped with the bypassed flag. Then, under its lock and only if it
        // is not already in state 4, it is stopped again, its executor is shut down and it is
        // marked 4, so a second close does nothing more to it.
        ZoomTracker tracker = this.engine;
        if (tracker != null) {
            tracker.stop(bypassed);
            ZoomTracker zoomTracker = this.engine;
            synchronized (zoomTracker.lock) {
                if (zoomTracker.state != 4) {
                    zoomTracker.stop(false);
                    zoomTracker.executor.shutdown();
                    zoomTracker.state = 4;
                }
            }
        }

        // The base resource is released after the tracker, including when there is no tracker.
        super.close();
    }
}
