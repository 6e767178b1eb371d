/*
 * Builds the telemetry event for one detection call from values captured when the call ended.
 * ImageDetector.logDetection constructs the supplier with the detector, the measured duration, the
 * event type, two H_2 values filled from the found barcodes and the frame, then hands it to its
 * logger. a() reads those fields, the static ImageDetector.firstRun flag and the detector's
 * options and initialized state. The frame's format picks a c6_2 value and an estimate of the
 * image size in bytes, and everything is nested into a w6_2 wrapped in a TelemetryEvent.
 */
package vision.barcode;

import app.image2.ImageFrame;

import telemetry.TelemetryEvent;

import android.graphics.Bitmap;
import android.media.Image;

import app.bindings.Preconditions;

import app.codec2.H6_2;
import app.codec2.H_2;
import app.codec2.I6_2;
import app.codec2.Z8;
import app.codec2.b6_2;
import app.codec2.c6_2;
import app.codec2.d6_2;
import app.codec2.h6_2;
import app.codec2.i6_2;
import app.codec2.t6_2;
import app.codec2.u6_2;
import app.codec2.w6_2;

public final class DetectionLogSupplier implements Z8 {
    public final u6_2 eventType;
    public final long elapsedMillis;
    /**
     * Receives the H_2 that logDetection fills from each barcode's value type.
     */
    public final H_2 statusCodes;
    public final ImageDetector detector;
    public final ImageFrame image;
    /**
     * Receives the H_2 that logDetection fills from each barcode's format.
     */
    public final H_2 formats;

    public DetectionLogSupplier(ImageDetector detector, long elapsedMillis, u6_2 eventType, H_2 formats, H_2 statusCodes, ImageFrame image) {
        this.detector = detector;
        this.elapsedMillis = elapsedMillis;
        this.eventType = eventType;
        this.formats = formats;
        this.statusCodes = statusCodes;
        this.image = image;
    }

    @Override
    public final TelemetryEvent a() {
        ImageDetector dep = this.detector;
        long elapsedTime = this.elapsedMillis;
        u6_2 event = this.eventType;
        H_2 primary = this.formats;
        H_2 secondary = this.statusCodes;
        ImageFrame frame = this.image;

        H6_2 innerEvent = new H6_2();
        h6_2 inner = new h6_2();
        // Masking with Long.MAX_VALUE clears the sign bit, so a negative duration such as -1 comes
        // out as 9223372036854775807 instead of staying negative.
        inner.a = elapsedTime & 9223372036854775807L;
        inner.b = event;
        // The static flag is read when a() runs, not when the supplier was built; process() clears
        // it only after logDetection returns.
        inner.c = ImageDetector.firstRun;
        inner.d = Boolean.TRUE;
        inner.e = Boolean.TRUE;
        innerEvent.a = new i6_2(inner);

        innerEvent.b = BaseTask.toLoggingOptions(dep.options);
        innerEvent.c = primary.c();
        innerEvent.d = secondary.c();

        int format = frame.format;
        ImageDetector.DEFAULT_CONFIG.getClass();

        int byteCount;
        c6_2 format2;
        // Each listed format number maps to its own c6_2 value: -1, which the size step below
        // treats as a Bitmap frame, gets zzg, 17 gives zzc, 16 gives zzb, and any number not
        // listed gets zza.
        if (format != -1) {
            if (format != 35) {
                if (format != 842094169) {
                    if (format != 16) {
                        if (format != 17) {
                            format2 = c6_2.zza;
                        } else {
                            format2 = c6_2.zzc;
                        }
                    } else {
                        format2 = c6_2.zzb;
                    }
                } else {
                    format2 = c6_2.zzd;
                }
            } else {
                format2 = c6_2.zze;
            }
        } else {
            format2 = c6_2.zzg;
        }

        if (frame.format == -1) {
            Bitmap bitmap = frame.bitmap;
            Preconditions.checkNotNull(bitmap);
            byteCount = bitmap.getAllocationByteCount();
        } else if (frame.format != 17 && frame.format != 842094169) {
            if (frame.format == 35) {
                Image.Plane[] planes = frame.getPlanes2();
                Preconditions.checkNotNull(planes);
                // Only the first plane's buffer limit is used: a limit of 307200 gives 307200 * 3
                // / 2 = 460800.
                Image.Plane plane = planes[0];
                // Size estimated from the first plane for a 4:2:0 layout
                byteCount = plane.getBuffer().limit() * 3 / 2;
            } else {
                // Any other format, 16 included, reports 0 bytes even though it has its own c6_2
                // value above.
                byteCount = 0;
            }
        } else {
            // NV21 and YV12 hold 12 bits a pixel
            byteCount = frame.width * frame.height * 3 / 2;
        }

        b6_2 encodingInfo = new b6_2();
        encodingInfo.a = format2;
        // Clearing the sign bit keeps the count non-negative in this field; an int that had gone
        // negative would come out as a large positive number.
        encodingInfo.b = 0x7fffffff & byteCount;

        d6_2 metadata = new d6_2(encodingInfo);
        innerEvent.e = metadata;

        w6_2 requestState = new w6_2();
        // zzc when the loader's h() reported the model available during load(), zzb otherwise;
        // release() makes the same choice.
        t6_2 support = dep.initialized ? t6_2.zzc : t6_2.zzb;
        requestState.c = support;
        requestState.d = new I6_2(innerEvent);

        return new TelemetryEvent(requestState, 0);
    }
}
