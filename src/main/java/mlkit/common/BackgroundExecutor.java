package mlkit.common;

import java.util.concurrent.Executor;

/** Runs tasks on the background handler's thread. */
public final class BackgroundExecutor {
    public static final Executor EXECUTOR = command -> BackgroundHandler.getInstance().handler.post(command);
}
