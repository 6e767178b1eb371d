package app.concurrent;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Runs on a handler's thread (the kind tells what for: 2, call telemetry). */
public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler, int kind) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
