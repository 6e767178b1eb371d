package app.util;

import app.core3.TypedHolder;

/** Where a logger's events go: each holds the event (first) and the request that describes its sender (second). */
public interface EventSink {
    void send(TypedHolder holder);
}
