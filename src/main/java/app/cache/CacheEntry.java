package app.cache;

import android.content.Context;

/** The context that the signature check is done in, set once. */
public final class CacheEntry {
    public static final AgentHeaders headers = new AgentHeaders();
    public static Context appContext;

    private CacheEntry() {
    }
}
