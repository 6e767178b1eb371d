package app.cache;

/** Marker of the loaded certificate table of {@link CacheEntry}. */
public final class AgentHeaders {
}
