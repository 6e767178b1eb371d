/*
 * Drains up to 5000 events from the owner's queue into one batch, passes it to
 * EventReporter.uploadEvents, and then either asks for another flush or, when the queue is empty,
 * resets the backlog warning size. It clears the owner's flushing flag on every exit so
 * requestFlush and scheduleFlush can start the next run.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;

final class FlushTask implements Runnable {

   private final EventReporter owner;

   public FlushTask(EventReporter eventReporter) {
      this.owner = eventReporter;
   }

   @Override
   public void run() {
      String TAG = NPStringFog.decode("");
      // Usually already true, since requestFlush and DelayedFlushTask claim the flag before
      // submitting this task.
      EventReporter.getRunningFlag(this.owner).compareAndSet(false, true);

      try {
         ArrayList<CachedEvent> batch;
         int drained = 0;
         for(batch = new ArrayList(); drained < 5000; ++drained) {
            CachedEvent pollItem = (CachedEvent)  EventReporter.getPendingQueue(this.owner).poll();
            if (pollItem == null) {
               break;
            }

            batch.add(pollItem);
            EventReporter.getPendingCount(this.owner).decrementAndGet();
         }

         if (!batch.isEmpty()) {
            Logger2.debug(TAG, new StringBuilder(NPStringFog.decode("")).append(batch.size()).toString());
            EventReporter.uploadEvents(this.owner, batch);
         }

         if (!EventReporter.getPendingQueue(this.owner).isEmpty()) {
            // Cleared first because requestFlush must win the flag and scheduleFlush arms nothing
            // while it is set.
            EventReporter.getRunningFlag(this.owner).set(false);
            int remaining = EventReporter.getPendingCount(this.owner).get();
            if (remaining < 0) {
               EventReporter.getPendingCount(this.owner).set(0);
               remaining = 0;
            }

            // A remaining backlog of 500 or more is flushed at once; a smaller one waits for the
            // 100 ms timer.
            if (remaining >= 500) {
               EventReporter.requestFlush(this.owner, remaining, 0, 0L);
            } else {
               EventReporter.triggerFlush(this.owner);
            }
         } else {
            // Reset so the warning at QUEUE_LIMIT can fire again for the next backlog.
            EventReporter.getReportedCount(this.owner).set(0);
         }
      } catch (Throwable e) {
         try {
            Logger2.warnMessage(TAG, new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString());
         } finally {
            EventReporter.getRunningFlag(this.owner).set(false);
         }

         return;
      }

      EventReporter.getRunningFlag(this.owner).set(false);
   }
}
