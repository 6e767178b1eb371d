/*
 * When run, asks callback to turn the statistics message and the elapsed time into an event, then
 * logs that event through the logger's ActionRunnable under the given type.
 */
package app.codec2;

import app.util.ActionRunnable;

/** Logs a detection statistics record with the time it took. */
public final class Y8 implements Runnable {
    public final RequestSource logger;
    public final v6_2 type;
    public final H0_2 message;
    public final long elapsedMillis;
    public final N7.f_2 callback;

    public Y8(RequestSource logger, v6_2 type, H0_2 message, long elapsedMillis, N7.f_2 callback) {
        this.logger = logger;
        this.type = type;
        this.message = message;
        this.elapsedMillis = elapsedMillis;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The event and the task name are read only when this runs, on whatever thread runs it.
        new ActionRunnable(logger, callback.a(message, elapsedMillis), type, logger.getTaskName(), 2).run();
    }
}
