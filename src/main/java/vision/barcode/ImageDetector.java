package vision.barcode;

import A4.a5_2;

import H1.M_2;

import H5.p_2;

import N5.a_2;
import N5.j;

import S7.s0_2;

import android.content.Context;
import android.os.SystemClock;

import com.quaronia.eqnqt.np.NPStringFog;

import app.bindings.G_2;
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
import app.codec2.a9;
import app.codec2.t6_2;
import app.codec2.u6_2;
import app.codec2.v6_2;
import app.codec2.w6_2;

public final class ImageDetector extends H5.f_2 {
    public final a9 logger;
    public static final P5.c_2 DEFAULT_CONFIG = P5.c_2.b;
    public static boolean firstRun = true;
    public boolean initialized;
    public final j loader;
    public final J5.c_2 options;
    public final P5.a_2 frameStats = new P5.a_2();
    public final m_2 metricCounter;

    public ImageDetector(H5.h_2 container, J5.c_2 options, j loader, a9 logger) {
        G_2.h(container, NPStringFog.decode(""));
        G_2.h(options, NPStringFog.decode(""));
        this.options = options;
        this.loader = loader;
        this.logger = logger;
        Context context = container.b();
        metricCounter = new m_2(context, 29);
    }

    @Override
    public final synchronized void b() throws D5.a_2 {
        boolean remoteAvailable = this.loader.h();
        this.initialized = remoteAvailable;
    }

    @Override
    public final synchronized void c() {
        j loader = this.loader;
        loader.f();
        ImageDetector.firstRun = true;
        w6_2 requestState = new w6_2();
        t6_2 support = this.initialized ? t6_2.zzc : t6_2.zzb;
        a9 logger = this.logger;
        requestState.c = support;
        H6_2 eventInfo = new H6_2();
        eventInfo.b = a_2.a(this.options);
        requestState.d = new I6_2(eventInfo);
        s0_2 result = new s0_2(requestState, 0);
        v6_2 info2 = v6_2.zzl;
        String logTag = logger.c();
        p_2.zza.execute(new a5_2(logger, result, info2, logTag, 2));
    }

    @Override
    public final List d(O5.a_2 frame) throws D5.a_2 {
        ImageDetector self = this;
        synchronized (self) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            P5.a_2 stats = self.frameStats;
            stats.a(frame);
            List results;
            try {
                results = self.loader.g(frame);
                logDetection(u6_2.zza, elapsedRealtime, frame, results);
                self.firstRun = false;
                return results;
            } catch (D5.a_2 error) {
                int errorCode = error.a;
                u6_2 event = errorCode == 14 ? u6_2.zzk : u6_2.zzab;
                logDetection(event, elapsedRealtime, frame, null);
                throw error;
            }
        }
    }

    public final void logDetection(u6_2 eventType, long startTime, O5.a_2 frame,
                                   List detections) {
        ImageDetector self = this;

        H_2 formatMetrics = new H_2();
        H_2 statusMetrics = new H_2();

        List detectionList = detections;
        if (detectionList != null) {
            java.util.Iterator iterator = detectionList.iterator();
            while (iterator.hasNext()) {
                L5.h_2 detection = (L5.h_2) iterator.next();
                int format = detection.a.getFormat();

                int formatValue = -1;
                if (format <= 4096 && format != 0) {
                    formatValue = format;
                }

                F6_2 formatEnum = (F6_2) a_2.a.get(formatValue);
                if (formatEnum == null) {
                    formatEnum = F6_2.zza;
                }
                formatMetrics.a(formatEnum);

                int valueType = detection.a.k();
                G6_2 typeEnum = (G6_2) a_2.b.get(valueType);
                if (typeEnum == null) {
                    typeEnum = G6_2.zza;
                }
                statusMetrics.a(typeEnum);
            }
        }

        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
        DetectionLogSupplier logSupplier = new DetectionLogSupplier(self, elapsedTime, eventType,
                formatMetrics, statusMetrics, frame);
        self.logger.b(logSupplier, v6_2.zzj);

        G0_2 statusEvent = new G0_2();

        statusEvent.a = eventType;
        statusEvent.b = self.firstRun;
        statusEvent.c = a_2.a(self.options);
        statusEvent.d = formatMetrics.c();
        statusEvent.e = statusMetrics.c();

        H0_2 message = new H0_2(statusEvent);

        N7.f_2 callback = new N7.f_2(self, 6);

        a9 loggerField = self.logger;
        v6_2 info2 = v6_2.zzbe;
        p_2.zza.execute(new Y8(loggerField, info2, message, elapsedTime,
                callback));

        long currentTimeMillis = System.currentTimeMillis();
        boolean initialized = self.initialized;
        long latencyMillis = currentTimeMillis - elapsedTime;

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
                isFirstTime = currentNow - lastTime > TimeUnit.MINUTES.toMillis(30L);
            }

            if (isFirstTime) {
                j4.l_2 eventData = new j4.l_2(modelLoadStatus, statusValue, 0, latencyMillis,
                        currentTimeMillis, null, null, 0, -1);

                List eventNames = Arrays.asList(new j4.l_2[]{eventData});

                long nowClone = currentNow;
                j4.p_2 metricsEvent = new j4.p_2(0, eventNames);

                l4.b_2 dispatcher = (l4.b_2) updateRequest.b;
                M_2 successListener = new M_2(updateRequest, nowClone, 6);
                dispatcher.d(metricsEvent).o(successListener);
            }
        }
    }
}
