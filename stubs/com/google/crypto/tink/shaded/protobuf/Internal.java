// Stand-in for Tink's shaded protobuf runtime (outside code: the served Tink jar lacks these shrunk members): argument checks.
package com.google.crypto.tink.shaded.protobuf;

public final class Internal {
    private Internal() {
    }

    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
        return value;
    }
}
