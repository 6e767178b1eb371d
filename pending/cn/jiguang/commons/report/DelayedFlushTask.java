/*
 * Runs when the 100 ms timer armed by scheduleFlush fires: it clears the owner's stored future
 * under the owner's lock, then submits the owner's flush task only if it wins the flushing flag.
 */
package cn.jiguang.commons.report;

import java.util.concurrent.ScheduledFuture;

final class DelayedFlushTask implements Runnable {

   private final EventReporter owner;

   public DelayedFlushTask(EventReporter eventReporter) {
      this.owner = eventReporter;
   }

   @Override
   public void run() {
      synchronized (EventReporter.getLock(owner)) {
         EventReporter.clearFlushFuture(this.owner, (ScheduledFuture) null);
      }

      if (EventReporter.getRunningFlag(owner).compareAndSet(false, true)) {
         TaskExecutor.getInstance().execute(EventReporter.getFlushTask(owner), TaskPriority.HIGH);
      }

   }
}
