package app.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Makes the threads that the message receiver runs on, named after the given prefix. */
public final class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    private final ThreadFactory base = Executors.defaultThreadFactory();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = base.newThread(runnable);
        thread.setName(prefix + thread.getName());
        return thread;
    }
}
