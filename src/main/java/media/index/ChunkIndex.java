/*
 * Builds a seek table for one track from its index entries, each a start time and a byte offset,
 * and answers seek queries from it. Each entry's size and duration come from the next entry. The
 * last kept entry is closed against the stream end and the total duration, and entries that start
 * at or after that duration are dropped.
 */
package media.index;

import extractor.SeekMap;
import extractor.SeekPoint;
import extractor.SeekPoints;
import extractor.SeekTable;

import android.util.SparseArray;

import com.quaronia.eqnqt.np.NPStringFog;

import media.util.MediaLog;

import java.util.Arrays;
import java.util.List;

/**
 * A {@link SeekMap} built from the index entries of one track.
 */
public final class ChunkIndex implements SeekMap {

    /**
     * Maps track ids to lists of AdIdInfo; only the list stored under trackId is read, both here
     * and in isSeekable.
     */
    public final SparseArray entries;
    public final long durationUs;
    public final int trackId;

    public final SeekTable seekIndex;

    public ChunkIndex(SparseArray adIdStorageInfo, long durationUs, int trackId, long firstMediaSampleOffset, long inputLength) {
        this.entries = adIdStorageInfo;
        this.durationUs = durationUs;
        this.trackId = trackId;

        List<AdIdInfo> adIdInfos = (List<AdIdInfo>) this.entries.get(this.trackId);

        if (adIdInfos == null || adIdInfos.isEmpty()) {
            seekIndex = null;
        } else {
            final int size = adIdInfos.size();
            int[] sizes = new int[size];
            long[] offsets = new long[size];
            long[] durationsUs = new long[size];
            long[] timesUs = new long[size];

            for (int index = 0; index < size; index++) {
                final AdIdInfo adInfo = adIdInfos.get(index);
                timesUs[index] = adInfo.timeUs;
                offsets[index] = adInfo.offset;
            }
            // Sizes and durations are differences to the next entry, e.g. offsets 100 and 400 give
            // size 300; the last slot is filled by the step below.
            for (int i = 0; i < size - 1; i++) {
                sizes[i] = (int) (offsets[i + 1] - offsets[i]);
                durationsUs[i] = timesUs[i + 1] - timesUs[i];
            }

            int index = size - 1;

            // Walks back past entries starting at or after durationUs, stopping at index 0; with
            // start times 0, 2, 4 and 6 s and a 5 s duration it stops at index 2.
            while (index > 0 && timesUs[index] >= durationUs) {
                --index;
            }

            // The last kept entry runs to byte firstMediaSampleOffset + inputLength and ends at
            // durationUs, so in that example it lasts 1 s.
            sizes[index] = (int) (firstMediaSampleOffset + inputLength - offsets[index]);
            durationsUs[index] = durationUs - timesUs[index];

            // Entries past the kept one are logged and cut from all four arrays, so the arrays
            // stay the same length.
            if (index < size - 1) {
                MediaLog.w(NPStringFog.decode(""), NPStringFog.decode(""));
                int length = index + 1;
                sizes = Arrays.copyOf(sizes, length);
                offsets = Arrays.copyOf(offsets, length);
                durationsUs = Arrays.copyOf(durationsUs, length);
                timesUs = Arrays.copyOf(timesUs, length);
            }

            seekIndex = new SeekTable(sizes, offsets, durationsUs, timesUs);
        }
    }

    @Override
    public boolean isSeekable() {
        final List<AdIdInfo> adIdInfos = (List<AdIdInfo>) this.entries.get(this.trackId);
        return adIdInfos != null && !adIdInfos.isEmpty();
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        if (seekIndex != null) {
            return seekIndex.getSeekPoints(timeUs);
        } else {
            // Without a table, both seek points are the stream start.
            SeekPoint start = SeekPoint.START;
            return new SeekPoints(start, start);
        }
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }
}
