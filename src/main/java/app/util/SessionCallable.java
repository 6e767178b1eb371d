package app.util;

import app.bindings.PropertyCache;

import java.util.concurrent.Callable;

/** Reads a logging session's library version (kind 0). */
public final class SessionCallable implements Callable {
    public final AppSession session;
    public final int kind;

    public SessionCallable(AppSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public Object call() {
        return PropertyCache.instance.loadProperty(session.key);
    }
}
