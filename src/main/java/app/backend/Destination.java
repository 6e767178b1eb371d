package app.backend;

import app.keys3.StrKey;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The log backend that events are sent to, and the payload encodings it takes. */
public final class Destination {
    public static final Set<StrKey> SUPPORTED_ENCODINGS =
            Collections.unmodifiableSet(new HashSet<>(java.util.Arrays.asList(new StrKey("proto"), new StrKey("json"))));
    public static final Destination INSTANCE = new Destination("cct");

    public final String name;

    public Destination(String name) {
        this.name = name;
    }
}
