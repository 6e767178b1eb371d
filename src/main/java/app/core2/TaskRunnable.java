/*
 * Packs one of several small deferred actions into a Runnable: kind picks the action, arg is its
 * int parameter and payload the object it acts on, which run casts according to kind. Kind 0 runs
 * a Runnable at a thread priority, 1 and 2 report capture progress, and 3 snaps a zoom value. Kind
 * 4 dispatches a device event, 5 works on a camera pipeline, 6 feeds a stream session, and any
 * other kind hands arg to an ArgConsumer.
 */
package app.core2;

import app.util.Assertions;
import app.util.Logger2;

import app.dispatch2.ArgConsumer;

import app.player.PlayerHolder;

import app.jobs.TaskHolder;

import android.os.Looper;

import com.quaronia.eqnqt.np.NPStringFog;

import config.AppConstants;
import app.pipeline.HandlerHolder;

import app.zoom.ZoomStep;

import app.device.CameraChannel;
import app.device.CameraController;
import app.device.CameraDevice;

import app.analytics.EventDispatcher;

import app.events.EventPayload;

import task.CaptureCallbacks;
import task.CaptureSession;

import app.camera.tasks.RequestCallback2;

import app.pipeline.CameraPipeline;

import app.runnables.DeferredTask;

import app.stream.PendingRequest;
import app.stream.StreamSession;

public final class TaskRunnable implements Runnable {

   // selects which of the tasks below this runnable performs
   public final int kind;
   public final int arg;
   public final Object payload;


   /**
    * Kind 0: runs the given Runnable after setting the priority of the thread that executes run.
    */
   public TaskRunnable(int priority, Runnable runnable) {
      this.kind = 0;
      this.arg = priority;
      this.payload = runnable;
   }

   /**
    * Always kind 4, with index naming the device channel; the flag argument is not kept.
    */
   public TaskRunnable(CameraDevice device, int index, boolean flag) {
      this.kind = 4;
      this.payload = device;
      this.arg = index;
   }

   /**
    * The kind must match the payload type that run expects for it, or run throws
    * ClassCastException.
    */
   public TaskRunnable(Object payload, int arg, int kind) {
      this.kind = kind;
      this.payload = payload;
      this.arg = arg;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      int arg = this.arg;
      Object payload = this.payload;
      switch(kind) {
      case 0:
         Runnable runnable = (Runnable)payload;
         // setThreadPriority acts on the calling thread, so the new priority remains in effect
         // after the runnable returns.
         android.os.Process.setThreadPriority(arg);
         runnable.run();
         return;
      case 1:
         RequestCallback2 callback = (RequestCallback2)((TaskHolder)payload).callback;
         CaptureSession captureSession = (CaptureSession)callback.session;
         // With no session attached, the progress value is dropped.
         if(captureSession != null) {
            captureSession.onProgress(arg);
            return;
         }

         return;
      case 2:
         CaptureCallbacks callbacks = (CaptureCallbacks)payload;
         // The listener takes precedence; if only the fallback exists, nothing is reported to it.
         if(callbacks.getListener() != null) {
            callbacks.getListener().onCaptureProcessProgressed(arg);
            return;
         }

         if(callbacks.getFallback() != null) {
            callbacks.getFallback().getClass();
            return;
         }

         return;
      case 3:
         ZoomStep zoomStep = (ZoomStep)payload;
         int current = zoomStep.current;
         if(current != arg) {
            int step = zoomStep.step;
            // Integer division rounds arg toward zero to a multiple of step: for arg 37 and step
            // 10, current becomes 30. A step of zero throws ArithmeticException.
            int steps = arg / step;
            zoomStep.current = steps * step;
            String message = kotlin.collections.unsigned.a_2.s(current, NPStringFog.decode(""), NPStringFog.decode(""))
                  .append(zoomStep.current).toString();
            Logger2.log(NPStringFog.decode(""), message);
            return;
         }

         return;
      case 4:
         CameraDevice device = (CameraDevice)payload;
         EventDispatcher dispatcher = device.dispatcher;
         // arg must be a valid index into device.channels, or this lookup throws.
         int channelIndex = ((CameraChannel)device.channels[arg].info).index;
         dispatcher.dispatch(dispatcher.allocateId(), 1033, new EventPayload(22));
         return;
      case 5:
         CameraController controller = ((PlayerHolder)payload).controller;
         String tag = AppConstants.tag;
         CameraPipeline pipeline = controller.core.pipeline;
         io.flutter.plugins.webviewflutter.B_2 listener = new io.flutter.plugins.webviewflutter.B_2(arg, 3);
         pipeline.getClass();
         // Must run on the pipeline handler's looper thread, otherwise checkState fails. depth is
         // raised before the DeferredTask is posted, and finish(arg) is called after it.
         Assertions.checkState(Looper.myLooper() == ((HandlerHolder)pipeline.handlerHolder).handler.getLooper());
         pipeline.depth++;
         pipeline.post(new DeferredTask(26, pipeline, listener));
         Integer last = (Integer)pipeline.last;
         pipeline.finish(arg);
         return;
      case 6:
         PendingRequest request = (PendingRequest)payload;
         StreamSession streamSession = request.session;
         // A failed request only logs a warning and never touches the session queue.
         if(request.failed) {
            Logger2.warn(streamSession.tag, NPStringFog.decode(""));
            return;
         }

         // States with ordinals 1 to 6 queue the value and drain at once, and 0, 7 and 8 ignore
         // it. Any other ordinal throws IllegalStateException naming the state.
         switch(streamSession.state.ordinal()) {
         case 0:
         case 7:
         case 8:
            return;
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
            streamSession.queue.offer(arg);
            streamSession.drain();
            return;
         default:
            StringBuilder error = new StringBuilder(NPStringFog.decode(""));
            error.append(streamSession.state);
            throw new IllegalStateException(error.toString());
         }
      // Any kind outside 0 to 6 treats payload as an ArgConsumer.
      default:
         ((ArgConsumer)payload).accept(arg);
      }
   }
}
