/*
 * A Runnable with two behaviours chosen by kind. Kind 0, built by the session constructor, does
 * nothing. Kind 1 opens a trace section, flushes the TraceManager if an instance exists, and
 * closes the section.
 */
package app.fonts;

import app.tracing.TraceManager;

import android.os.Trace;

import com.quaronia.eqnqt.np.NPStringFog;

import app.sections.TraceConstants;

import app.typeface.TraceSession;

public final class TraceRunnable implements Runnable {

   public final int kind;


   public TraceRunnable() {
      this.kind = 1;
   }

   /**
    * session and flags are not stored; this form always yields the no-op kind.
    */
   public TraceRunnable(TraceSession session, int flags) {
      this.kind = 0;
   }

   private final void noop() {}

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         return;
      default:
         try {
            String section = NPStringFog.decode("");
            int tag = TraceConstants.tag;
            Trace.beginSection(section);
            TraceManager manager = TraceManager.instance;
            boolean active;
            if(manager != null) {
               active = true;
            } else {
               active = false;
            }

            if(active) {
               TraceManager.get().flush();
            }
         } catch (Throwable e) {
            int tag = TraceConstants.tag;
            Trace.endSection();
            throw e;
         }

         Trace.endSection();
      }
   }
}
