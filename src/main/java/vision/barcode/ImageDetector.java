/*
 * Runs barcode detection on frames through a ScannerDelegate and reports telemetry about each run.
 * load() stores whether the delegate reported its model available, process() times each delegate
 * call and logs success or failure through logDetection, and release() tears the delegate down and
 * logs a closing event. logDetection collects each barcode's format and value type, passes a
 * DetectionLogSupplier to the RequestSource, queues a second status event on TaskExecutor, and
 * sends a TelemetryBatch only when the metric counter's stored time is -1 or over 30 minutes old.
 * The static firstRun flag is shared by all instances.
 */
package vision.barcode;

import app.util.ActionRunnable;

import H1.M_2;

import mlkit.common.TaskExecutor;

import app.bindings.TelemetryBatch;
import app.bindings.TelemetryItem;
import app.codec2.DirectExecutor;
import app.codec2.RequestSource;
import app.image2.ImageFrame;
import app.runtime.ThrottledLogger;
import app.telemetry.TelemetryClient;
import errors.DetectorException;
import mlkit.common.BaseDetector;
import mlkit.common.ComponentContainer;
import telemetry.TelemetryEvent;
import vision.model.Barcode;
import vision.options.DetectorOptions;


import android.content.Context;
import android.os.SystemClock;

import com.quaronia.eqnqt.np.NPStringFog;

import app.bindings.Preconditions;
import app.bindings.m_2;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.codec2.F6_2;
import app.codec2.G0_2;
import app.codec2.G6_2;
import app.codec2.H0_2;
import app.codec2.H6_2;
import app.codec2.H_2;
import app.codec2.I6_2;
import app.codec2.Y8;
import app.codec2.t6_2;
import app.codec2.u6_2;
import app.codec2.v6_2;
import app.codec2.w6_2;

public final class ImageDetector extends BaseDetector {
    public final RequestSource logger;
    public static final P5.c_2 DEFAULT_CONFIG = P5.c_2.b;
    /**
     * Static, so shared by every detector: cleared after a successful process() call and set back
     * to true by any instance's release().
     */
    public static boolean firstRun = true;
    /**
     * Holds the result of loader.h() from the last load() and chooses t6_2.zzc over zzb in the
     * telemetry.
     */
    public boolean initialized;
    public final ScannerDelegate loader;
    public final DetectorOptions options;
    public final ThrottledLogger frameStats = new ThrottledLogger();
    /**
     * logDetection reads its c field as an AtomicLong holding the last report time and its b field
     * as the TelemetryClient that sends the batch.
     */
    public final m_2 metricCounter;

    public ImageDetector(ComponentContainer container, DetectorOptions options, ScannerDelegate loader, RequestSource logger) {
        Preconditions.checkNotNullWithMessage(container, NPStringFog.decode(""));
        Preconditions.checkNotNullWithMessage(options, NPStringFog.decode(""));
        this.options = options;
        this.loader = loader;
        this.logger = logger;
        Context context = container.getContext();
        metricCounter = new m_2(context, 29);
    }

    @Override
    public final synchronized void load() throws DetectorException {
        // h() may throw DetectorException, for example with code 14 when the module is absent and
        // cannot be loaded; initialized then keeps its previous value.
        boolean remoteAvailable = this.loader.h();
        this.initialized = remoteAvailable;
    }

    @Override
    public final synchronized void release() {
        ScannerDelegate loader = this.loader;
        // For RemoteModelLoader, f() drops the remote service, so the next process() makes the
        // delegate load it again.
        loader.f();
        // Resetting the shared flag marks the next successful frame on any detector as a first run
        // again.
        ImageDetector.firstRun = true;
        w6_2 requestState = new w6_2();
        t6_2 support = this.initialized ? t6_2.zzc : t6_2.zzb;
        RequestSource logger = this.logger;
        requestState.c = support;
        // Unlike the per-frame event, this one carries only the logging options and the support
        // value, with no timing or format data.
        H6_2 eventInfo = new H6_2();
        eventInfo.b = BaseTask.toLoggingOptions(this.options);
        requestState.d = new I6_2(eventInfo);
        TelemetryEvent result = new TelemetryEvent(requestState, 0);
        v6_2 info2 = v6_2.zzl;
        String logTag = logger.getTaskName();
        TaskExecutor.INSTANCE.execute(new ActionRunnable(logger, result, info2, logTag, 2));
    }

    @Override
    public final List process(ImageFrame frame) throws DetectorException {
        ImageDetector self = this;
        // The whole call holds the detector's lock, the same one load() and release() take, so
        // frames on one detector are processed one at a time and cannot overlap teardown.
        synchronized (self) {
            // The start time is taken before detection so the logged duration covers the delegate
            // call; logDetection subtracts it from a later reading.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            ThrottledLogger stats = self.frameStats;
            stats.recordEvent(frame);
            List results;
            try {
                results = self.loader.g(frame);
                logDetection(u6_2.zza, elapsedRealtime, frame, results);
                // Cleared only after logDetection has run, so the status event built there still
                // reads true for the first frame.
                self.firstRun = false;
                return results;
            } catch (DetectorException error) {
                int errorCode = error.code;
                // Code 14 is the one RemoteModelLoader.h() throws when the module is missing and
                // maps to u6_2.zzk; any other code maps to zzab, and the exception is rethrown
                // after logging with no results.
                u6_2 event = errorCode == 14 ? u6_2.zzk : u6_2.zzab;
                logDetection(event, elapsedRealtime, frame, null);
                throw error;
            }
        }
    }

    /**
     * Builds and sends telemetry for one process() call; detections is null on failure, so both
     * H_2 values stay freshly created.
     */
    public final void logDetection(u6_2 eventType, long startTime, ImageFrame frame,
                                   List detections) {
        ImageDetector self = this;

        H_2 formatMetrics = new H_2();
        H_2 statusMetrics = new H_2();

        List detectionList = detections;
        if (detectionList != null) {
            java.util.Iterator iterator = detectionList.iterator();
            while (iterator.hasNext()) {
                Barcode detection = (Barcode) iterator.next();
                int format = detection.delegate.getFormat();

                int formatValue = -1;
                // Values above 4096 and 0 fall back to the key -1: 256 stays 256, while 0 or 8192
                // become -1. Negative values pass the test and are looked up unchanged.
                if (format <= 4096 && format != 0) {
                    formatValue = format;
                }

                F6_2 formatEnum = (F6_2) BaseTask.FORMATS.get(formatValue);
                // A key with no entry in BaseTask.FORMATS, -1 included unless it is mapped, is
                // recorded as F6_2.zza.
                if (formatEnum == null) {
                    formatEnum = F6_2.zza;
                }
                formatMetrics.a(formatEnum);

                int valueType = detection.delegate.getValueType();
                G6_2 typeEnum = (G6_2) BaseTask.VALUE_TYPES.get(valueType);
                // Value types with no entry in BaseTask.VALUE_TYPES are recorded as G6_2.zza.
                if (typeEnum == null) {
                    typeEnum = G6_2.zza;
                }
                statusMetrics.a(typeEnum);
            }
        }

        // Duration from the start reading in process() to now, on the elapsed-realtime clock,
        // which is not moved by wall-clock changes.
        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
        DetectionLogSupplier logSupplier = new DetectionLogSupplier(self, elapsedTime, eventType,
                formatMetrics, statusMetrics, frame);
        // The supplier goes to the logger tagged zzj; DetectionLogSupplier.a() builds the event
        // from the values given here.
        self.logger.log(logSupplier, v6_2.zzj);

        // A second event repeats the type, firstRun, options and both collected H_2 values, and
        // goes through TaskExecutor with the duration and an N7.f_2 callback on this detector.
        G0_2 statusEvent = new G0_2();

        statusEvent.a = eventType;
        statusEvent.b = self.firstRun;
        statusEvent.c = BaseTask.toLoggingOptions(self.options);
        statusEvent.d = formatMetrics.c();
        statusEvent.e = statusMetrics.c();

        H0_2 message = new H0_2(statusEvent);

        N7.f_2 callback = new N7.f_2(self, 6);

        RequestSource loggerField = self.logger;
        v6_2 info2 = v6_2.zzbe;
        TaskExecutor.INSTANCE.execute(new Y8(loggerField, info2, message, elapsedTime,
                callback));

        long currentTimeMillis = System.currentTimeMillis();
        boolean initialized = self.initialized;
        // Wall-clock now minus the measured duration lands near the wall-clock moment detection
        // started: now 1000000 and a 40 ms run give 999960.
        long latencyMillis = currentTimeMillis - elapsedTime;

        // 24302 when initialized is true and 24301 otherwise, passed as the first TelemetryItem
        // value.
        int modelLoadStatus = 24302;
        if (true != initialized) {
            modelLoadStatus = 24301;
        }

        int event = eventType.a();
        int statusValue = event;

        m_2 updateRequest = self.metricCounter;
        synchronized (updateRequest) {
            long currentNow = SystemClock.elapsedRealtime();
            long lastTime = ((java.util.concurrent.atomic.AtomicLong) updateRequest.c).get();
            // Report only when nothing was sent yet or the last report is over 30 minutes old
            boolean isFirstTime = lastTime == -1L;
            if (isFirstTime == false) {
                // With a last report at 0, a reading of 1800001 ms is over the 1800000 ms limit
                // and sends, while exactly 1800000 does not.
                isFirstTime = currentNow - lastTime > TimeUnit.MINUTES.toMillis(30L);
            }

            if (isFirstTime) {
                TelemetryItem eventData = new TelemetryItem(modelLoadStatus, statusValue, 0, latencyMillis,
                        currentTimeMillis, null, null, 0, -1);

                List eventNames = Arrays.asList(new TelemetryItem[]{eventData});

                long nowClone = currentNow;
                TelemetryBatch metricsEvent = new TelemetryBatch(0, eventNames);

                TelemetryClient dispatcher = (TelemetryClient) updateRequest.b;
                // The counter and the time read above go to M_2, which is attached to run only
                // when the send succeeds.
                M_2 successListener = new M_2(updateRequest, nowClone, 6);
                dispatcher.log(metricsEvent).addOnSuccessListener(DirectExecutor.INSTANCE, successListener);
            }
        }
    }
}
