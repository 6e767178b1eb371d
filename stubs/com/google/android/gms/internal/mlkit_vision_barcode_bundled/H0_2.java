package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the protobuf-lite runtime shrunk into the ML Kit barcode library: the generated-message base. A message
 * answers {@link #q} with its memoized state (1), its message info (3), a new instance (4), a builder (5) and its
 * default instance (6); everything else about it (building, parsing) goes through the schema made from its info.
 */
public abstract class H0_2 {
    static final ConcurrentHashMap<Class<?>, H0_2> defaults = new ConcurrentHashMap<>();
    boolean mutable = true;

    public abstract Object q(int method, H0_2 arg);

    /** Registers a message type's default instance. */
    public static void l(Class<?> type, H0_2 defaultInstance) {
        defaultInstance.mutable = false;
        defaults.put(type, defaultInstance);
    }

    /** Whether [message] has its required fields, memoized when asked. */
    public static boolean n(H0_2 message, boolean memoize) {
        byte memoized = (Byte) message.q(1, null);
        if (memoized == 1) {
            return true;
        }
        if (memoized == 0) {
            return false;
        }
        boolean initialized = h1_2.c.a(message.getClass()).c(message);
        if (memoize) {
            message.q(2, initialized ? message : null);
        }
        return initialized;
    }

    /** A builder of this type. */
    public final Builder g() {
        return (Builder) q(5, null);
    }

    /** Builds messages on a new mutable instance of the default's type. */
    public static class Builder {
        public final H0_2 defaultInstance;
        public H0_2 instance;

        public Builder(H0_2 defaultInstance) {
            this.defaultInstance = defaultInstance;
            this.instance = (H0_2) defaultInstance.q(4, null);
        }

        public final H0_2 buildPartial() {
            if (instance.mutable) {
                h1_2.c.a(instance.getClass()).a(instance);
                instance.mutable = false;
            }
            return instance;
        }

        public final H0_2 build() {
            H0_2 result = buildPartial();
            if (!n(result, true)) {
                throw new r1_2();
            }
            return result;
        }
    }
}
