package app.concurrent;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Runs on a handler's thread; the kind tells what it is used for. */
public final class HandlerExecutor implements Executor {
    public final Handler handler;
    public final int kind;

    public HandlerExecutor(Handler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
