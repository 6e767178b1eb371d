/*
 * Moves the cache file to the upload file, then reads its record array, flattens each record's
 * nested entries and splits the array into chunks with DataUtil.splitJsonArray. For each chunk it
 * builds a payload with its 1-based index, the chunk count, the chunk and a random UUID, and
 * passes it to SessionConfig.addReportFields. After the loop it stores the current time in
 * PrefsStore, deletes the upload file and saves the time under its tag in RateLimitedTask. A
 * failed copy ends the run before anything is read.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class UploadTask implements Runnable {

   private final EventReporter owner;

   public UploadTask(EventReporter eventReporter) {
      this.owner = eventReporter;
   }

   @Override
   public void run() {
      String RESERVED_KEY = NPStringFog.decode("");
      String TAG = NPStringFog.decode("");

      try {
         // Copy comes before delete, so a failed copy leaves the cache file in place.
         FileStore.copyStoredFile(EventReporter.getCacheFileName(), EventReporter.getUploadFileName());
         FileStore.deleteStoredFile(EventReporter.getCacheFileName());
         Logger2.debug(TAG, NPStringFog.decode(""));
      } catch (Throwable copyError) {
         try {
            Logger2.warnMessage(TAG, new StringBuilder(NPStringFog.decode("")).append(copyError.getMessage()).toString());
         } catch (Throwable logError) {
            ErrorLogger.logError(logError, new StringBuilder(NPStringFog.decode("")), TAG);
         }
         return;
      }

      try {
         // A missing or unreadable upload file is treated as an empty object, which leads to the
         // no-records branch.
         JSONObject cache = FileStore.readJsonFile(EventReporter.getUploadFileName());
         if (cache == null) {
            cache = new JSONObject();
         }

         JSONArray records = cache.optJSONArray(RESERVED_KEY);
         if (records == null) {
            records = new JSONArray();
         }

         String NOOP_MESSAGE;
         // With no records nothing is built, and the upload file is not deleted.
         if (records.length() == 0) {
            NOOP_MESSAGE = NPStringFog.decode("");
         } else {
            Logger2.debug(TAG, new StringBuilder(NPStringFog.decode("")).append(records.length()).toString());
            EventReporter.flattenEntries(this.owner, records);
            ArrayList<JSONArray> groups = DataUtil.splitJsonArray(records);
            // When splitting yields nothing, no time is stored and the upload file stays.
            if (groups != null && !groups.isEmpty()) {
               Logger2.debug(TAG, new StringBuilder(NPStringFog.decode("")).append(groups.size()).toString());
               int totalGroups = groups.size();

               for(int i = 0; i < totalGroups; ++i) {
                  JSONObject payload = new JSONObject();
                  JSONArray group = groups.get(i);
                  // Payload 2 of 3, for example, carries 2 and 3 here, plus a fresh random UUID
                  // below.
                  payload.put(NPStringFog.decode(""), i + 1);
                  payload.put(NPStringFog.decode(""), totalGroups);
                  payload.put(RESERVED_KEY, group);
                  payload.put(NPStringFog.decode(""), UUID.randomUUID().toString());
                  SessionConfig.getInstance().addReportFields(payload, NPStringFog.decode(""));
                  Logger2.debug(TAG, new StringBuilder(NPStringFog.decode("")).append(i + 1).append(NPStringFog.decode("")).append(totalGroups).toString());
               }

               // Reached only when at least one chunk was built; the timestamps are stored and the
               // upload file removed only on this path.
               PrefsStore.getInstance().putLong2(NPStringFog.decode(""), System.currentTimeMillis());
               FileStore.deleteStoredFile(EventReporter.getUploadFileName());
               RateLimitedTask.saveTimeNow(TAG);
               NOOP_MESSAGE = NPStringFog.decode("");
            } else {
               NOOP_MESSAGE = NPStringFog.decode("");
            }
         }

         Logger2.debug(TAG, NOOP_MESSAGE);
      } catch (Throwable e) {
         // Any failure after the copy is logged and ends the run.
         ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), TAG);
      }

   }
}
