package app.fetch;

import java.util.ArrayList;

/** A resolver with the key it resolves; TaskRunner kind 9 hands it the values found. */
public final class ResolverContext {
    public interface Resolver {
        void resolve(String key, ArrayList values);
    }

    public final Resolver resolver;
    public final String key;

    public ResolverContext(Resolver resolver, String key) {
        this.resolver = resolver;
        this.key = key;
    }
}
