/*
 * Builds a CleanerState, adds a ReferenceCleaner for it to the state's own set, then starts a
 * background thread that runs a kind-4 DispatchTask over that same queue and set before returning
 * the state.
 */
package app.cleanup;

import app.camera.tasks.RequestCallback2;
import app.dispatch.DispatchTask;

import com.quaronia.eqnqt.np.NPStringFog;

import app.components.ComponentFactory;

import mlkit.common.CleanerCallback;
import mlkit.common.CleanerState;
import mlkit.common.ReferenceCleaner;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class ReferenceCleanerProvider implements ComponentFactory {

   @Override
   public final Object create(RequestCallback2 request) {
      CleanerState state = new CleanerState();
      CleanerCallback callback = new CleanerCallback();
      ReferenceQueue queue = state.queue;
      Set set = state.set;
      set.add(new ReferenceCleaner(state, queue, set, callback));
      DispatchTask task = new DispatchTask(4, queue, set);
      Thread thread = new Thread(task, NPStringFog.decode(""));
      // Daemon, so this background loop never keeps the process alive on its own.
      thread.setDaemon(true);
      thread.start();
      return state;
   }
}
