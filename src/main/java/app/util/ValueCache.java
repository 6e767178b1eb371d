package app.util;

import android.content.Context;

import app.camera3.ImmutableValue;
import app.camera3.SdkInitializer;
import mlkit.common.ComponentContainer;
import mlkit.common.InstallationIdStore;

import java.util.HashMap;

/** Logging sessions by their logger options, made on first use (kind 0: {@link AppSession}, kind 1: {@link SdkInitializer}). */
public final class ValueCache {
    public final int kind;
    public final HashMap<ImmutableValue, Object> values = new HashMap<>();

    public ValueCache(int kind) {
        this.kind = kind;
    }

    public final synchronized Object get(ImmutableValue options) {
        Object value = values.get(options);
        if (value == null) {
            ComponentContainer container = ComponentContainer.getInstance();
            Context context = container.getContext();
            InstallationIdStore store = (InstallationIdStore) container.get(InstallationIdStore.class);
            value = kind == 1 ? new SdkInitializer(context, store, options.name)
                    : new AppSession(context, store, new SessionSink(), options.name);
            values.put(options, value);
        }
        return value;
    }
}
