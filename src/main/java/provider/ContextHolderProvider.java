package provider;

import android.content.Context;

import holder.ContextHolder;

/** Wraps a context in a {@link ContextHolder}. */
public final class ContextHolderProvider {
    private ContextHolderProvider() {
    }

    public static ContextHolder wrap(Context context) {
        return ContextHolder.get(context);
    }
}
