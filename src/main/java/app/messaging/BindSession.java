package app.messaging;

import app.http.TaskExecutors;

import java.util.concurrent.Executor;

/** The executor on which a request's completion clears it from the pending requests. */
public final class BindSession {
    public static final Executor executor = TaskExecutors.DIRECT_EXECUTOR;

    private BindSession() {
    }
}
