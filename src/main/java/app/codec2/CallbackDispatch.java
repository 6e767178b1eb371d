package app.codec2;

import java.util.concurrent.ExecutionException;

/**
 * Kind 0: hands a zoom future's result to its {@link FailureHandler}: an applied zoom (1 or more) becomes the tracker's
 * scale and is logged; a failure is logged. This is TaskRunner kind 0, done here until app/codec2/TaskRunner compiles.
 */
public final class CallbackDispatch implements Runnable {
    public final int kind;
    public final TaskFuture future;
    public final FailureHandler handler;

    public CallbackDispatch(int kind, TaskFuture future, FailureHandler handler) {
        this.kind = kind;
        this.future = future;
        this.handler = handler;
    }

    @Override
    public void run() {
        Object zoom;
        try {
            zoom = future.get();
        } catch (ExecutionException e) {
            handler.onFailure(e.getCause());
            return;
        } catch (Throwable e) {
            handler.onFailure(e);
            return;
        }
        ZoomTracker tracker = handler.tracker;
        float applied = (Float) zoom;
        if (applied >= 1.0f) {
            synchronized (tracker.lock) {
                tracker.scale = applied;
                tracker.resetTimer(false);
            }
            tracker.report(handler.request, handler.scale, applied, handler.bounds);
        }
        tracker.running.set(false);
    }
}
