/*
 * A Runnable that records a report's time range for taskId. setParams must be called before run.
 * run stores startTime and endTime in the CacheManager entry for that id, creating the entry if
 * needed. For ids other than 1100 and 1110 it also writes the payload to a store file. It always
 * saves the entry's JSON metadata in PrefsStore under the id.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

final class ReportTask implements Runnable {

    private int taskId;
    private Object payload;
    private long startTime;
    private long endTime;

    private ReportTask() {}

    /**
     * Synchronized setter; run reads these fields, so they should be set before the task is
     * scheduled.
     */
    public final synchronized void setParams(int taskId, Object payload, long startTime, long endTime) {
        this.taskId = taskId;
        this.payload = payload;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        String mid, separator = NPStringFog.decode(""), tag = NPStringFog.decode("");
        CacheManager cacheManager = CacheManagerHolder.getInstance();

        try {
            CacheEntry entry = (CacheEntry) CacheManager.getCache(cacheManager).get(this.taskId);
            if (entry != null) {
                // An existing entry is reused and its first value reset to null along with the new
                // times.
                entry.set(null, this.startTime, this.endTime);
            } else {
                entry = new CacheEntry(null, this.startTime, this.endTime);
                CacheManager.getCache(cacheManager).put(this.taskId, entry);
            }

            int type = this.taskId;
            // Ids 1110 and 1100 skip the payload file and get only the metadata write below.
            if (type != 1110 && type != 1100) {
                // String.valueOf turns a null payload into the text "null", so a file is still
                // written.
                String content = String.valueOf(this.payload);
                try {
                    boolean stored = FileStore.writeStoredFile(
                            FileStore.makeKeyName(type), content);
                    if (stored) {
                        // Metadata is saved here only when the file write succeeded; a failed
                        // write logs a warning instead.
                        PrefsStore.getInstance().putString2(String.valueOf(type), entry.toJsonMeta());
                        mid = NPStringFog.decode("") + type;
                        Logger2.debug(tag, mid);
                    } else {
                        mid = NPStringFog.decode("") + type;
                        Logger2.warnMessage(tag, mid);
                    }
                } catch (Throwable e) {
                    mid = NPStringFog.decode("") + type;
                    Logger2.warnMessage(tag, mid + separator + e.getMessage());
                }
            }

            PrefsStore prefs = PrefsStore.getInstance();
            String key1 = String.valueOf(this.taskId);
            // Runs for every id, so ids that also wrote a file save the same metadata twice.
            prefs.putString2(key1, entry.toJsonMeta());

        } catch (Throwable e) {
            // Even when the main path fails, the cache entry is still updated with the new times;
            // only errors in this retry are logged.
            try {
                CacheEntry entry = (CacheEntry) CacheManager.getCache(cacheManager).get(this.taskId);
                if (entry != null) {
                    entry.set(null, this.startTime, this.endTime);
                } else {
                    entry = new CacheEntry(null, this.startTime, this.endTime);
                    CacheManager.getCache(cacheManager).put(this.taskId, entry);
                }
            } catch (Throwable e2) {
                mid = NPStringFog.decode("") + this.taskId;
                Logger2.warnMessage(tag, mid + separator + e2.getMessage());
            }
        }
    }

    public ReportTask(byte b) {
        this();
    }
}
