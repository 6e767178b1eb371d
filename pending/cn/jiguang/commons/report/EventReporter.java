/*
 * Collects events, each a name string under a group string, into a concurrent queue and keeps
 * per-group, per-name counts in a JSON cache file. After each event, enqueueEvent either requests
 * a flush at once or arms a 100 ms delayed flush. FlushTask then drains the queue and hands each
 * batch to uploadEvents, which merges it into the counts held in cacheMap and writes them to the
 * cache file. scheduleUpload separately starts UploadTask when the policy interval has passed or
 * the cache file grows too large. The flushing flag, the lock around flushFuture and pendingCount
 * are shared with the helper tasks through static accessors.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventReporter {

   /**
    * Names of the file that accumulates counts and of the file UploadTask moves it to before
    * reading; both come from PathConstants.
    */
   private static final String cacheFileName;
   private static final String uploadFileName;

   /**
    * Per-thread flag read by isSuppressed; while it is set, logDebug and logDetail pick a
    * different group string for their events.
    */
   private static final ThreadLocal<Boolean> suppressed;
   /**
    * Maps an error code to the group under which logErrorCode records it; codes missing from the
    * map are ignored.
    */
   private static final HashMap<Integer, String> errorMessages;

   /**
    * Start of the current rate window and number of events enqueued since then; enqueueEvent
    * requests a flush once 30 events or 1000 ms accumulate, and resetRateWindow restarts both.
    */
   private final AtomicLong lastFlushTime;
   private final AtomicInteger recentCount;
   /**
    * Running count of queued events kept beside the queue: incremented on every successful offer,
    * including restored events, and decremented by FlushTask for each polled event; FlushTask
    * clamps it back to 0 if it goes negative.
    */
   private final AtomicInteger pendingCount;
   /**
    * Guards flushFuture; DelayedFlushTask takes it through getLock before clearing the future.
    */
   private final Object lock;
   /**
    * True from the moment a flush is claimed until FlushTask finishes; compareAndSet on it lets
    * only one flush be submitted at a time.
    */
   private final AtomicBoolean flushing;
   /**
    * Counts events whose offer to the queue failed; the running total goes into the warning log.
    */
   private final AtomicInteger droppedCount;
   /**
    * Last backlog size for which the over-limit warning was logged, so each size is warned about
    * once; FlushTask sets it to 0 when it drains the queue empty.
    */
   private final AtomicInteger reportedCount;
   /**
    * Starts true and is replaced by refreshEnabled with whether policy item 3101 exists; while
    * false, events are not queued and scheduleUpload does nothing.
    */
   private final AtomicBoolean enabled;
   /**
    * Handle of the armed delayed flush, or null; the code shown writes it only while holding lock.
    */
   private volatile ScheduledFuture<?> flushFuture;

   private final ConcurrentLinkedQueue<CachedEvent> pendingQueue;
   /**
    * In-memory copy of the counts stored in the cache file, loaded lazily by loadCache and
    * replaced by uploadEvents only after a successful write.
    */
   private final AtomicReference<HashMap<String, HashMap<String, Integer>>> cacheMap;
   /**
    * Single instances reused for every submission, both bound to this reporter.
    */
   private final Runnable flushTask;
   private final Runnable uploadTask;
   /**
    * Application context from AppContext, used by isCacheTooLarge to locate the files directory.
    */
   private Context context;

   /**
    * Backlog size at which enqueueEvent flushes at once and logs a warning, whatever the rate
    * window says.
    */
   private static final int QUEUE_LIMIT = 1000;

   static {
      cacheFileName = PathConstants.EVENT_CACHE_FILE;
      uploadFileName = PathConstants.EVENT_UPLOAD_FILE;
      suppressed = new ThreadLocal();
      errorMessages = new HashMap();
      errorMessages.put(1100, "");
      errorMessages.put(1500, NPStringFog.decode(""));
      errorMessages.put(1502, NPStringFog.decode(""));
      errorMessages.put(1505, NPStringFog.decode(""));
      errorMessages.put(1501, NPStringFog.decode(""));
      errorMessages.put(1614, "");
      errorMessages.put(1104, "");
      errorMessages.put(1112, "");

   }

   /**
    * Callers reach the shared object through getInstance; every counter starts at zero, the
    * enabled flag starts true, and nothing is read from disk until loadCache runs.
    */
   private EventReporter() {
      this.enabled = new AtomicBoolean(true);
      this.pendingQueue = new ConcurrentLinkedQueue();
      this.pendingCount = new AtomicInteger(0);
      this.cacheMap = new AtomicReference();
      this.lastFlushTime = new AtomicLong(0L);
      this.recentCount = new AtomicInteger(0);
      this.lock = new Object();
      this.flushing = new AtomicBoolean(false);
      this.droppedCount = new AtomicInteger(0);
      this.reportedCount = new AtomicInteger(0);
      this.flushTask = new FlushTask(this);
      this.uploadTask = new UploadTask(this);
      this.context = AppContext.getContext();
   }

   /**
    * Delegates to the private constructor; the byte argument is not read.
    */
   public EventReporter(byte ignored) {
      this();
   }

   public static EventReporter getInstance() {
      return EventReporterHolder.getInstance();
   }

   /**
    * Sets enabled to whether ConfigManager2 currently has policy item 3101; if fetching throws,
    * the error is logged and enabled keeps its previous value.
    */
   public final void refreshEnabled() {
      try {
         Policy massConfig = ConfigManager2.fetchFromUrls().getItem(3101);
         this.enabled.set(massConfig != null);
      } catch (Throwable e) {
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
      }

   }

   public static void setSuppressed(boolean suppress) {
      suppressed.set(true);
   }

   /**
    * Removes this thread's flag so isSuppressed reports false again on this thread.
    */
   public static void clearSuppressed() {
      suppressed.remove();
   }

   /**
    * Each log method below turns its argument into text with String.valueOf, so a null message
    * becomes the text null, and passes it to enqueueEvent as the event name under a fixed group.
    */
   public final void logVerbose(Object msg) {
      this.enqueueEvent(String.valueOf(msg), NPStringFog.decode(""));
   }

   /**
    * The group depends on this thread's suppressed flag, so the same message lands in a different
    * group while suppression is on.
    */
   public final void logDebug(Object msg) {
      boolean isSuppressed = isSuppressed();
      this.enqueueEvent(String.valueOf(msg), isSuppressed ? "" : NPStringFog.decode(""));
   }

   public final void logInfo(Object msg) {
      this.enqueueEvent(String.valueOf(msg), NPStringFog.decode(""));
   }

   public final void logNotice(Object msgs) {
      this.enqueueEvent(String.valueOf(msgs), "");
   }

   public final void logWarning(Object msgs) {
      this.enqueueEvent(String.valueOf(msgs), "");
   }

   public final void logProblem(Object msgs) {
      this.enqueueEvent(String.valueOf(msgs), "");
   }

   public final void logError(Object msgs) {
      this.enqueueEvent(String.valueOf(msgs), "");
   }

   public final void logCritical(Object msgs) {
      this.enqueueEvent(String.valueOf(msgs), "");
   }

   public final void logAlert(Object msgs) {
      this.enqueueEvent(String.valueOf(msgs), "");
   }

   public final void logEmergency(Object msgs) {
      this.enqueueEvent(String.valueOf(msgs), "");
   }

   public final void logFatal(Object msgs) {
      this.enqueueEvent(String.valueOf(msgs), "");
   }

   public final void logSevere(Object msgs) {
      this.enqueueEvent(String.valueOf(msgs), "");
   }

   /**
    * Same suppression-dependent choice of group as logDebug.
    */
   public final void logDetail(Object msgs) {
      boolean isSuppressed = isSuppressed();
      this.enqueueEvent(String.valueOf(msgs), isSuppressed ? "" : NPStringFog.decode(""));
   }

   public final void logTrace(Object msgs) {
      this.enqueueEvent(String.valueOf(msgs), NPStringFog.decode(""));
   }

   /**
    * Records value as the event name under the group mapped to errorCode; for example
    * logErrorCode(1500, 7) queues name 7 under 1500's group, while an unmapped code such as 1200
    * queues nothing.
    */
   public final void logErrorCode(int errorCode, int value) {
      if (errorMessages.containsKey(errorCode)) {
         this.enqueueEvent(String.valueOf(value), (String) errorMessages.get(errorCode));
      }

   }

   /**
    * Queues one event, then picks how soon to flush: a backlog of QUEUE_LIMIT or more flushes at
    * once and may warn; 5 or more pending, 30 events in the window, or 1000 ms since the window
    * began also flush at once; anything else arms the 100 ms delayed flush. For example pending 3,
    * recent 10 and 200 ms elapsed arm the timer, while the fifth pending event requests a flush.
    */
   private void enqueueEvent(String value, String group) {
      String TAG = NPStringFog.decode("");
      // Returns without queuing when SessionConfig reports enabled, or when the name or group is
      // empty.
      if (SessionConfig.getInstance().isEnabled() || TextUtils.isEmpty(value) || TextUtils.isEmpty(group)) {
         return;
      }

      try {
         // While reporting is off the event is discarded, not kept for later.
         if (!this.enabled.get()) {
            Logger2.debug(TAG, NPStringFog.decode(""));
            return;
         }

         // A failed offer counts as a drop and is logged with the running total.
         if (!this.pendingQueue.offer(new CachedEvent(value, group))) {
            int current = this.droppedCount.incrementAndGet();
            Logger2.warnMessage(TAG, new StringBuilder(NPStringFog.decode("")).append(current).toString());
            return;
         }

         int pendingSize = this.pendingCount.incrementAndGet();
         long now = System.currentTimeMillis();
         long lastFlush = this.lastFlushTime.get();
         // On the very first event lastFlushTime is still 0, so elapsed is the whole current epoch
         // time and that event requests a flush.
         long elapsed = now - lastFlush;
         int recent = this.recentCount.incrementAndGet();
         if (pendingSize >= QUEUE_LIMIT) {
            int reported = this.reportedCount.get();
            // && binds tighter than ||, so this reads pendingSize == 1000 || (a multiple of 5000
            // not yet reported): 1000 warns, 5000 and 10000 warn once each, while 1500 or 6000 do
            // not.
            if (pendingSize == QUEUE_LIMIT || pendingSize % (5 * QUEUE_LIMIT) == 0 && pendingSize != reported) {
               // The compare-and-set lets only one of several threads that reach the same size log
               // the warning.
               if (this.reportedCount.compareAndSet(reported, pendingSize)) {
                  Logger2.warnMessage(TAG, new StringBuilder(NPStringFog.decode("")).append(pendingSize).append(NPStringFog.decode("")).toString());
               }
            }

            // A full backlog requests a flush whether or not the warning was logged.
            this.requestFlush(pendingSize);
         } else if (pendingSize >= 5 || recent >= 30 || elapsed >= 1000L) {
            this.requestFlush(pendingSize);
         } else {
            // Returns before resetRateWindow, so recent and the window start keep accumulating
            // until a later event crosses a threshold.
            this.scheduleFlush();
            return;
         }

         // A new window starts after every flush request, including those that found a flush
         // already claimed.
         this.resetRateWindow(now);
      } catch (Throwable e) {
         // Any failure is logged and swallowed; the event may already be in the queue.
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), TAG);
      }

   }

   /**
    * Arms at most one 100 ms DelayedFlushTask: nothing is scheduled while a live future exists or
    * a flush is claimed, so a burst of small events shares one timer.
    */
   private void scheduleFlush() {
      synchronized (this.lock) {
         if ((this.flushFuture == null || this.flushFuture.isDone()) && !this.flushing.get()) {
            this.flushFuture = TaskExecutor.getInstance().schedule(new DelayedFlushTask(this), 100L, TimeUnit.MILLISECONDS);
         }

      }
   }

   /**
    * 紧急刷新，立即取消定时任务并执行刷新
    *
    * @param pendingSize 当前待处理事件数
    */
   private void requestFlush(int pendingSize) {
      // 使用 CAS 确保只有一个刷新任务运行
      if (!this.flushing.compareAndSet(false, true)) {
         // Another flush already holds the flag, so this call submits nothing and the event stays
         // in the queue.
         return;
      }
    
      // Cancels an armed delayed flush so it does not fire after this one is submitted;
      // cancel(false) does not interrupt a DelayedFlushTask already running, and its own
      // compare-and-set on the flag then fails.
      synchronized (this.lock) {
         if (this.flushFuture != null && !this.flushFuture.isDone()) {
            this.flushFuture.cancel(false);
            this.flushFuture = null;
         }
      }
    
      // Submitted with high priority; the flag set above stays true until FlushTask clears it.
      TaskExecutor.getInstance().execute(this.flushTask, TaskPriority.HIGH);
      Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(pendingSize).toString());
   }

   /**
    * Starts a new rate window at now with zero events counted.
    */
   private void resetRateWindow(long now) {
      this.recentCount.set(0);
      this.lastFlushTime.set(now);
   }

   /**
    * Starts UploadTask at normal priority when SessionConfig is not enabled, reporting is on, and
    * either the policy interval has elapsed or the cache file exceeds MAX_CACHE_SIZE; otherwise it
    * only logs. Both checks always run, so an oversized file is logged even when the interval
    * alone would have triggered.
    */
   public final void scheduleUpload() {
      boolean sessionEnabled = SessionConfig.getInstance().isEnabled();
      String TAG = NPStringFog.decode("");
      if (!sessionEnabled && this.enabled.get()) {
         boolean timeTriggered = isFlushDue();
         boolean sizeTriggered = isCacheTooLarge();
         if (!timeTriggered && !sizeTriggered) {
            return;
         }

         Logger2.debug(TAG, NPStringFog.decode(""));
         TaskExecutor.getInstance().execute(this.uploadTask, TaskPriority.NORMAL);
         return;
      }

      Logger2.debug(TAG, NPStringFog.decode(""));
   }

   /**
    * An unset thread-local counts as false.
    */
   private static boolean isSuppressed() {
      Boolean flag = suppressed.get();
      return flag != null && flag;
   }

   /**
    * Due when the time since the timestamp saved under this TAG reaches the policy's getLastTime
    * interval; Math.abs makes a saved time in the future count as elapsed too. For example saved
    * 4000, now 10000, interval 5000 gives 6000 >= 5000, so it is due. No policy or any exception
    * means not due.
    */
   private static boolean isFlushDue() {
      String TAG = NPStringFog.decode("");

      try {
         Policy config = ConfigManager2.fetchFromUrls().getItem(3101);
         if (config == null) {
            return false;
         }

         long lastFlushTime = RateLimitedTask.getSavedTime(TAG);
         long now = System.currentTimeMillis();
         long interval = config.getLastTime();
         long elapsed = Math.abs(now - lastFlushTime);
         return elapsed >= interval;
      } catch (Throwable e) {
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), TAG);
         return false;
      }
   }

   private static final long MAX_CACHE_SIZE = 524288L; // 512KB

   /**
    * Checks the cache file in the app's files directory; the size must be strictly greater than
    * MAX_CACHE_SIZE, so 524288 bytes does not trigger and 524289 does. A missing file or an
    * exception reports false.
    */
   private boolean isCacheTooLarge() {
      String TAG = NPStringFog.decode("");

      try {
         File cacheFile = new File(context.getFilesDir(), cacheFileName);
         if (cacheFile.exists() && cacheFile.length() > MAX_CACHE_SIZE) {
            Logger2.warnMessage(TAG, new StringBuilder(NPStringFog.decode("")).append(cacheFile.length()).append(NPStringFog.decode("")).toString());
            return true;
         }
      } catch (Throwable e) {
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), TAG);
      }

      return false;
   }

   /**
    * Writes each key, a fixed string, then its integer value, with another fixed string between
    * entries; the value is appended by the loop's update clause after the body has added the key.
    * Values that are not integers become 0 through optInt. Null or empty input, or any exception,
    * yields an empty string.
    */
   private static String flattenJson(JSONObject json) {
      if (json != null && json.length() != 0) {
         StringBuilder result = new StringBuilder();

         try {
            boolean isFirst = true;

            String key;
            for (Iterator keys = json.keys(); keys.hasNext(); result.append(json.optInt(key, 0))) {
               key = (String) keys.next();
               if (!isFirst) {
                  result.append(NPStringFog.decode(""));
               }

               isFirst = false;
               result.append(key).append(NPStringFog.decode(""));
            }
         } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return "";
         }

         return result.toString();
      } else {
         return "";
      }
   }

   /**
    * Builds one array with an object per group that has entries; each object holds the group and a
    * names object with only the positive counts. An empty map gives an object with no array, and
    * an exception also leaves the array out, since it is attached only after the loop.
    */
   private static JSONObject toJson(HashMap<String, HashMap<String, Integer>> cache) {
      JSONObject result = new JSONObject();
      if (cache.isEmpty()) {
         return result;
      }

      try {
         JSONArray eventsArray = new JSONArray();
         Iterator groupIter = cache.keySet().iterator();

         while (groupIter.hasNext()) {
            String group = (String) groupIter.next();
            HashMap<String, Integer> nameCount = (HashMap) cache.get(group);
            if (nameCount != null && !nameCount.isEmpty()) {
               JSONObject groupObj = new JSONObject();
               groupObj.put(NPStringFog.decode(""), group);
               JSONObject namesObj = new JSONObject();
               Iterator nameIter = nameCount.keySet().iterator();

               String name;
               while (nameIter.hasNext()) {
                  name = (String) nameIter.next();
                  Integer count = (Integer) nameCount.get(name);
                  if (count != null && count > 0) {
                     namesObj.put(name, count);
                  }
               }

               groupObj.put(NPStringFog.decode(""), namesObj);
               eventsArray.put(groupObj);
            }
         }

         result.put(NPStringFog.decode(""), eventsArray);
      } catch (Throwable e) {
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
      }

      return result;
   }

   /**
    * Reads an array of group objects, each with a group string and a names object, back into
    * nested maps; entries lacking a group or names object are skipped, and counts that are not
    * integers become 0. Null input or a missing array gives an empty map; on an exception the
    * groups read so far are kept.
    */
   private static HashMap<String, HashMap<String, Integer>> parseCache(JSONObject jsonObject) {
      HashMap<String, HashMap<String, Integer>> cache = new HashMap();
      if (jsonObject == null) {
         return cache;
      }

      try {
         JSONArray eventsArray = jsonObject.optJSONArray(NPStringFog.decode(""));
         if (eventsArray == null) {
            return cache;
         }

         for (int i = 0; i < eventsArray.length(); ++i) {
            JSONObject groupObj = eventsArray.optJSONObject(i);
            if (groupObj != null) {
               String group = groupObj.optString(NPStringFog.decode(""));
               JSONObject namesObj = groupObj.optJSONObject(NPStringFog.decode(""));
               if (!TextUtils.isEmpty(group) && namesObj != null) {
                  HashMap<String, Integer> nameCount = new HashMap();
                  Iterator nameIter = namesObj.keys();

                  while (nameIter.hasNext()) {
                     String name = (String) nameIter.next();
                     nameCount.put(name, namesObj.optInt(name, 0));
                  }

                  cache.put(group, nameCount);
               }
            }
         }
      } catch (Throwable e) {
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
      }

      return cache;
   }

   /**
    * Rewrites the records in place: a record whose nested object under entriesKey is non-empty
    * gets that object's flattenJson string under another key and loses the nested object. Null
    * records and missing or empty objects are left alone; an exception stops the loop with earlier
    * records already changed.
    */
   public static void flattenEntries(EventReporter eventReporter, JSONArray records) {
      String entriesKey = NPStringFog.decode("");
      if (records != null) {
         try {
            for (int i = 0; i < records.length(); ++i) {
               JSONObject record = records.optJSONObject(i);
               if (record != null) {
                  JSONObject entries = record.optJSONObject(entriesKey);
                  if (entries != null && entries.length() > 0) {
                     record.put(NPStringFog.decode(""), flattenJson(entries));
                     record.remove(entriesKey);
                  }
               }
            }
         } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
         }

      }
   }

   /**
    * Returns the cached map, reading and parsing the cache file only when none is held yet. A
    * missing file yields an empty map; a read or parse failure also stores an empty map, so later
    * calls reuse it rather than retry until uploadEvents replaces it.
    */
   private HashMap<String, HashMap<String, Integer>> loadCache() {
      HashMap<String, HashMap<String, Integer>> cache = (HashMap) this.cacheMap.get();
      if (cache != null) {
         return cache;
      } else {
         try {
            JSONObject jsonObject = FileStore.readJsonFile(cacheFileName);
            if (jsonObject == null) {
               jsonObject = new JSONObject();
            }

            cache = parseCache(jsonObject);
            this.cacheMap.set(cache);
            return cache;
         } catch (Throwable e) {
            String message = new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString();
            Logger2.warnMessage(NPStringFog.decode(""), message);
            cache = new HashMap();
            this.cacheMap.set(cache);
            return cache;
         }
      }
   }

   // Counts the batch into a copy of the cached totals; if the copy cannot be written, the events go back to the queue.
   public static void uploadEvents(EventReporter eventReporter, List<CachedEvent> events) {
      String TAG = NPStringFog.decode("");
      // A null or empty batch does nothing.
      if (events != null && !events.isEmpty()) {
         try {
            HashMap<String, HashMap<String, Integer>> cache = eventReporter.loadCache();
            // Copies each non-empty inner map so the stored counts stay untouched if the write
            // below fails.
            HashMap<String, HashMap<String, Integer>> merged = new HashMap();
            Iterator iter = cache.keySet().iterator();

            while (iter.hasNext()) {
               String group = (String) iter.next();
               HashMap<String, Integer> nameCount = (HashMap) cache.get(group);
               if (nameCount != null && !nameCount.isEmpty()) {
                  merged.put(group, new HashMap(nameCount));
               }
            }

            int validCount = 0;
            int invalidCount = 0;
            Iterator eventIter = events.iterator();

            // Each event with a non-empty group and name adds 1 to merged[group][name]; the rest
            // count as invalid. For example cached {g:{a:2}} plus events (g,a), (g,b) and one with
            // no name give {g:{a:3,b:1}}, 2 valid and 1 invalid.
            while (eventIter.hasNext()) {
               CachedEvent event = (CachedEvent) eventIter.next();
               if (event != null) {
                  String name = event.name;
                  String group = event.group;
                  if (!TextUtils.isEmpty(group) && !TextUtils.isEmpty(name)) {
                     ++validCount;
                     HashMap<String, Integer> nameCount = (HashMap) merged.get(group);
                     if (nameCount == null) {
                        nameCount = new HashMap();
                        merged.put(group, nameCount);
                     }

                     Integer existingCount = (Integer) nameCount.get(name);
                     int newCount = (existingCount != null ? existingCount : 0) + 1;
                     nameCount.put(name, newCount);
                     continue;
                  }
               }

               ++invalidCount;
            }

            // With no valid event nothing is written; the batch was already taken from the queue
            // and is not put back.
            if (validCount == 0) {
               return;
            }

            JSONObject jsonObject = toJson(merged);
            int totalEvents = events.size();
            HashMap<String, Integer> groupCounts = new HashMap();
            Iterator countIter = events.iterator();

            while (countIter.hasNext()) {
               CachedEvent event = (CachedEvent) countIter.next();
               if (event != null && !TextUtils.isEmpty(event.group)) {
                  Integer count = (Integer) groupCounts.get(event.group);
                  groupCounts.put(event.group, count == null ? 1 : count + 1);
               }
            }

            // The in-memory map switches to merged only after the file write succeeds, so memory
            // and file stay in step.
            boolean writeSuccess = FileStore.writeStoredJson(cacheFileName, jsonObject);
            String NOTICE1 = NPStringFog.decode("");
            String NOTICE2 = NPStringFog.decode("");
            if (writeSuccess) {
               eventReporter.cacheMap.set(merged);
               String msg = new StringBuilder(NPStringFog.decode("")).append(totalEvents).append(NOTICE2).append(validCount).toString();
               if (invalidCount > 0) {
                  msg = msg + NOTICE1 + invalidCount;
               }

               msg = msg + NPStringFog.decode("") + merged.size();
               Logger2.debug(TAG, msg);
            } else {
               // On failure each valid event is offered back to the queue and counted in
               // pendingCount; FlushTask checks the queue after this returns and asks for another
               // flush if it is non-empty. The warning reports how many were restored and how many
               // were not.
               int restored = 0;
               Iterator restoreIter = events.iterator();

               while (restoreIter.hasNext()) {
                  CachedEvent event = (CachedEvent) restoreIter.next();
                  if (event != null && !TextUtils.isEmpty(event.group) && !TextUtils.isEmpty(event.name) && eventReporter.pendingQueue.offer(event)) {
                     ++restored;
                     eventReporter.pendingCount.incrementAndGet();
                  }
               }

               String msg = new StringBuilder(NPStringFog.decode("")).append(totalEvents).append(NOTICE2).append(validCount).toString();
               if (invalidCount > 0) {
                  msg = msg + NOTICE1 + invalidCount;
               }

               msg = msg + NPStringFog.decode("") + restored;
               if (restored < validCount) {
                  msg = msg + NPStringFog.decode("") + (validCount - restored);
               }

               Logger2.warnMessage(TAG, msg);
            }
         } catch (Throwable e) {
            // An exception ends the call after logging; events in the batch are not restored on
            // this path.
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), TAG);
         }

      }
   }

   /**
    * Static accessors through which FlushTask, DelayedFlushTask and UploadTask reach this
    * reporter's private state.
    */
   public static AtomicBoolean getRunningFlag(EventReporter eventReporter) {
      return eventReporter.flushing;
   }

   public static ConcurrentLinkedQueue getPendingQueue(EventReporter eventReporter) {
      return eventReporter.pendingQueue;
   }

   public static AtomicInteger getPendingCount(EventReporter eventReporter) {
      return eventReporter.pendingCount;
   }

   public static void triggerFlush(EventReporter eventReporter) {
      eventReporter.scheduleFlush();
   }

   public static AtomicInteger getReportedCount(EventReporter eventReporter) {
      return eventReporter.reportedCount;
   }

   public static String getCacheFileName() {
      return cacheFileName;
   }

   public static String getUploadFileName() {
      return uploadFileName;
   }

   /**
    * The monitor that guards flushFuture.
    */
   public static Object getLock(EventReporter eventReporter) {
      return eventReporter.lock;
   }

   public static Runnable getFlushTask(EventReporter eventReporter) {
      return eventReporter.flushTask;
   }

   /**
    * Sets flushFuture to null and returns null; DelayedFlushTask holds the lock from getLock while
    * calling it.
    */
   public static ScheduledFuture clearFlushFuture(EventReporter eventReporter, ScheduledFuture future) {
      eventReporter.flushFuture = null;
      return null;
   }

   /**
    * Only pendingSize reaches the instance requestFlush.
    */
   public static void requestFlush(EventReporter eventReporter, int pendingSize, int ignoredCount, long ignoredTime) {
      eventReporter.requestFlush(pendingSize);
   }
}
