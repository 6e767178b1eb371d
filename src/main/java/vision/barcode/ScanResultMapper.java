/*
 * Serves several roles, each chosen by its constructor, and reuses the source, width and state
 * fields with a different meaning in each role. With a BarcodeDetector, mapResults splits
 * detections by format and, only when none has a known format, feeds their corner boxes into the
 * zoom tracker's history, overlap test and zoom computation. With a Context, getVersionCode and
 * resolveMode look up package data and cache it in width and state. With a LeafAtom, the
 * constructor reads a sample size and count from the atom's data, and getFormat may keep reading.
 * Each method casts source, so it works only with the matching constructor.
 */
package vision.barcode;

import app.util.TaskUtils;

import app.http.OnCanceledListener;
import app.http.TaskImpl;

import collect.EntryIterator;
import collect.EntrySetView;

import container.LeafAtom;

import extractor.ResultSource;

import media.StreamConfig;

import mediautil.ApkFileUtils;
import mediautil.AppConstants;
import mediautil.MediaLog;

import pm.PackageManagerHolder;

import wrappers.PackageManagers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.util.Log;
import android.util.SparseArray;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.codec2.ArrayBackedList;
import app.codec2.ArrayChecks;
import app.codec2.Bounds;
import app.codec2.FloatRect;
import app.codec2.KeySetView;
import app.codec2.MapBackedMultimap;
import app.codec2.MultimapBase;
import app.codec2.EmptyListIterator;
import app.codec2.RequestInfo;
import app.codec2.ZoomTracker;

import vision.model.Barcode;

public final class ScanResultMapper
        implements OnCanceledListener,
        ResultSource {
    public final Object source;
    public       int    width;
    public       int    state;

    /**
     * The frame width and height become width and state, which mapResults uses to normalise corner
     * points.
     */
    public ScanResultMapper(BarcodeDetector detector, int i, int i2) {
        this.source = detector;
        this.width  = i;
        this.state  = i2;
    }

    /**
     * state starts at 0, which resolveMode treats as not yet resolved; width is left at 0 for
     * getVersionCode in the same way.
     */
    public ScanResultMapper(Context context) {
        this.state  = 0;
        this.source = context;
    }

    public ScanResultMapper(int i, int i2, SparseArray sparseArray) {
        this.width  = i;
        this.state  = i2;
        this.source = sparseArray;
    }

    /**
     * Reads an unsigned int at offset 12 as the fixed sample size, then another as state. For the
     * matching MIME type, a size of zero or one that is not a multiple of bytes per sample times
     * channels is replaced by the frame size. For example, 2 bytes times 2 channels gives 4, so a
     * size of 6 becomes 4.
     */
    public ScanResultMapper(LeafAtom atom, StreamConfig format) {
        this.source = atom.data;
        ((ApkFileUtils) source).setPosition(12);
        int sampleSize = ((ApkFileUtils) source).readUnsignedInt();
        if (NPStringFog.decode("").equals(format.mimeType)) {
            int frameSize = AppConstants.getBytesPerSample(format.pcmEncoding) * format.channelCount;
            // A fixed size that is not a whole number of frames is replaced by the frame size
            if (sampleSize == 0 || sampleSize % frameSize != 0) {
                String message = new StringBuilder(NPStringFog.decode(""))
                        .append(frameSize).append(NPStringFog.decode("")).append(sampleSize)
                        .toString();
                MediaLog.w(NPStringFog.decode(""), message);
                sampleSize = frameSize;
            }
        }
        // A zero size is stored as -1, which makes getFormat read the next value from the data on
        // each call.
        this.width = sampleSize == 0 ? -1 : sampleSize;
        this.state = ((ApkFileUtils) source).readUnsignedInt();
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getHeight() {
        return state;
    }

    @Override
    public final int getFormat() {
        int i = width;
        // Returns the fixed size, or, when width is -1, the next unsigned int from the data, which
        // advances the read position each time.
        return i == -1 ? ((ApkFileUtils) source).readUnsignedInt() : i;
    }

    @Override
    public final TaskImpl mapResults(Object obj) {
        BarcodeDetector barcodeDetector = (BarcodeDetector) source;
        int width                       = this.width;
        int state                       = this.state;
        List     list = (List) obj;
        // Without a tracker the detections pass through unchanged, including those of unknown
        // format.
        if (barcodeDetector.engine == null) {
            return TaskUtils.fromResult(list);
        }
        // Each result list gets the next frame id, so history entries are ordered by arrival.
        barcodeDetector.inFlight++;
        ArrayList arrayList  = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (Barcode barcode : (List<Barcode>) list) {
            int value = barcode.delegate.getFormat();
            // A format of 0 or above 4096 becomes -1, the unknown marker. Known formats go into
            // the returned list, and unknown ones are used only for zoom.
            if (value > 4096 || value == 0) {
                value = -1;
            }
            if (value == -1) {
                arrayList2.add(barcode);
            } else {
                arrayList.add(barcode);
            }
        }
        // The tracker is fed only when no barcode has a known format. Otherwise bypassed is set
        // and the known ones are returned. In both cases unknown-format barcodes are left out of
        // the result.
        if (arrayList.isEmpty()) {
            int size = arrayList2.size();
            for (int i2 = 0; i2 < size; i2++) {
                Point[] pointArr = ((Barcode) arrayList2.get(i2)).cornerPoints;
                if (pointArr == null) {
                    continue;
                }
                ZoomTracker tracker = barcodeDetector.engine;
                int         frameId = barcodeDetector.inFlight;
                // Bounding box of the corner points, normalised to the frame size
                int minX = width;
                int minY = state;
                int maxX = 0;
                int maxY = 0;
                for (Point point : Arrays.asList(pointArr)) {
                    minX = Math.min(minX, point.x);
                    minY = Math.min(minY, point.y);
                    maxX = Math.max(maxX, point.x);
                    maxY = Math.max(maxY, point.y);
                }
                float f = width;
                float f2 = state;
                FloatRect rect = new FloatRect((minX + 0.0F) / f, (minY + 0.0F) / f2, (maxX + 0.0F) / f, (maxY + 0.0F) / f2);
                synchronized (tracker.lock) {
                    // A continue here moves on to the next barcode. A box is skipped if the
                    // tracker is not in state 2, if the box is invalid, or if time-based zoom has
                    // a positive skip threshold.
                    if (tracker.state != 2) {
                        continue;
                    }
                    if (!rect.isValid()) {
                        continue;
                    }
                    if (tracker.zoomOptions.isTimeBased() && !(tracker.zoomOptions.getSkipThreshold() <= 0.0F)) {
                        continue;
                    }
                    // FIRST_DETECTION is reported once per session, until the constructor's
                    // session start clears flushed again.
                    if (!tracker.flushed) {
                        float scale = tracker.scale;
                        tracker.report(RequestInfo.FIRST_DETECTION, scale, scale, rect);
                        tracker.flushed = true;
                    }
                    ZoomTracker.LOG.debug(String.format(Locale.getDefault(), NPStringFog.decode(""),
                            rect.left(), rect.top(), rect.right(), rect.bottom(), 0.0F, frameId));
                    // The box is recorded under this frame id, next to boxes from earlier frames.
                    tracker.cache.put(frameId, rect);
                    Set keys = tracker.cache.keySet();
                    // Drop the oldest frame once the history is full
                    if (((KeySetView) keys).map.size() - 1 > tracker.zoomOptions.getMaxHistorySize()) {
                        int oldest = frameId;
                        for (Object key : keys) {
                            int id = (Integer) key;
                            if (oldest > id) {
                                oldest = id;
                            }
                        }
                        ZoomTracker.LOG.debug(NPStringFog.decode("") + oldest);
                        MapBackedMultimap history = tracker.cache;
                        Collection removed = (Collection) history.map.remove(oldest);
                        if (removed != null) {
                            ArrayList removedCopy = new ArrayList<>(3);
                            removedCopy.addAll(removed);
                            history.totalSize -= removed.size();
                            removed.clear();
                        }
                    }
                    // Earlier frames whose box overlaps this one (intersection over union)
                    HashSet overlapping = new HashSet<>();
                    MultimapBase frames = tracker.cache;
                    EntrySetView entries = frames.entries;
                    if (entries == null) {
                        entries = new EntrySetView(frames, 3);
                        frames.entries = entries;
                    }
                    EntryIterator iterator = (EntryIterator) entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        int key = (Integer) entry.getKey();
                        if (key == frameId) {
                            continue;
                        }
                        Bounds value = (Bounds) entry.getValue();
                        float overlap;
                        if (value.isValid() && rect.isValid()) {
                            Bounds intersection = new FloatRect(
                                    Math.max(value.left(), rect.left()),
                                    Math.max(value.top(), rect.top()),
                                    Math.min(value.right(), rect.right()),
                                    Math.min(value.bottom(), rect.bottom()));
                            overlap = intersection.area() / (value.area() + rect.area() - intersection.area());
                        } else {
                            overlap = 0.0F;
                        }
                        if (overlap >= tracker.zoomOptions.getMinOverlap()) {
                            overlapping.add((Integer) entry.getKey());
                        }
                    }
                    // Too few overlapping earlier frames skips zooming, unless zoom is time-based
                    // with a time threshold of zero or less.
                    if (overlapping.size() < tracker.zoomOptions.getMinOverlapCount()
                            && (!tracker.zoomOptions.isTimeBased() || tracker.zoomOptions.getTimeThreshold() > 0.0F)) {
                        continue;
                    }
                    // Java monitors are reentrant, so taking the same lock again here does not
                    // block.
                    synchronized (tracker.lock) {
                        // No zoom is computed until the tracker's detection count reaches the
                        // configured minimum.
                        if (tracker.getDetectionCount() >= tracker.zoomOptions.getMinDetections()) {
                            Object[] edges = new Object[4];
                            edges[0] = rect.left();
                            edges[1] = rect.top();
                            edges[2] = rect.right();
                            edges[3] = rect.bottom();
                            ArrayChecks.checkElementsNotNull(4, edges);
                            EmptyListIterator edgeIterator = new ArrayBackedList(edges, 4).listIterator(0);
                            // Largest factor that keeps every edge within the target coverage around the centre
                            float scaleFactor = 1E09F;
                            while (edgeIterator.hasNext()) {
                                float edge = (Float) edgeIterator.next();
                                float candidate = tracker.zoomOptions.getTargetCoverage() / 2.0F / Math.max(Math.abs(edge + -0.5F), 0.001F);
                                if (scaleFactor > candidate) {
                                    scaleFactor = candidate;
                                }
                            }
                            float zoom = tracker.scale * scaleFactor;
                            float targetZoom = tracker.maxZoom;
                            // The zoom is never below 1.0 and is capped at maxZoom when that is
                            // positive. For example, with maxZoom 3, a zoom of 4.8 becomes 3.
                            if (zoom < 1.0F) {
                                zoom = 1.0F;
                            }
                            if (!(targetZoom > 0.0F) || !(zoom > targetZoom)) {
                                targetZoom = zoom;
                            }
                            // A relative change inside the in and out limits is not applied; only
                            // lastZoomTime is updated. For example, going from 2.0 to 2.2 is a
                            // change of 0.1.
                            if (tracker.zoomOptions.isChangeThresholdEnabled()) {
                                float current = tracker.scale;
                                float change = (targetZoom - current) / current;
                                if (change <= tracker.zoomOptions.getMaxZoomInChange() && change >= -tracker.zoomOptions.getMaxZoomOutChange()) {
                                    ZoomTracker.LOG.debug(NPStringFog.decode("") + targetZoom
                                            + NPStringFog.decode(""));
                                    tracker.lastZoomTime = tracker.clock.now();
                                    continue;
                                }
                            }
                            ZoomTracker.LOG.debug(NPStringFog.decode("") + targetZoom);
                            tracker.applyZoom(targetZoom, RequestInfo.ZOOM_APPLIED, rect);
                        }
                    }
                }
            }
        } else {
            barcodeDetector.bypassed = true;
        }
        // Returns the known-format barcodes, which is an empty list whenever the tracker was fed.
        return TaskUtils.fromResult(arrayList);
    }

    /**
     * A width of 0 means not yet looked up. If the package is missing, the error is logged and
     * width stays 0, so the next call looks it up again.
     */
    public final synchronized int getVersionCode() {
        if (width == 0) {
            String packageName = NPStringFog.decode("");
            PackageInfo packageInfo;
            try {
                packageInfo = PackageManagers.of((Context) source).context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                String message = NPStringFog.decode("").concat(e.toString());
                Log.w(NPStringFog.decode(""), message);
                packageInfo = null;
            }
            if (packageInfo != null) {
                width = packageInfo.versionCode;
            }
        }
        return width;
    }

    /**
     * A nonzero cached state is returned at once. A denied permission check (-1) returns 0 without
     * caching, so later calls check again.
     */
    public final synchronized int resolveMode() {
        int i = state;
        if (i != 0) {
            return i;
        }
        Context context = (Context) source;
        PackageManager packageManager = context.getPackageManager();
        PackageManagerHolder holder = PackageManagers.of(context);
        String permission = NPStringFog.decode("");
        String packageName = NPStringFog.decode("");
        if (holder.context.getPackageManager().checkPermission(permission, packageName) == -1) {
            Log.e(NPStringFog.decode(""),
                    NPStringFog.decode(""));
            return 0;
        }
        Intent intent = new Intent(NPStringFog.decode(""));
        intent.setPackage(NPStringFog.decode(""));
        List<ResolveInfo> queryBroadcastReceivers = packageManager.queryBroadcastReceivers(intent, 0);
        // Whether or not receivers are found, the result is cached as 2; the outcome changes only
        // the warning log.
        if (queryBroadcastReceivers != null && !queryBroadcastReceivers.isEmpty()) {
            state = 2;
            return 2;
        }
        Log.w(NPStringFog.decode(""),
                NPStringFog.decode(""));
        state = 2;
        return 2;
    }
}
