package app.model;

import wrapper.CipherKeys;

/** A key with the time it was made. */
public abstract class TimestampedKeyBase {
    public abstract long getTimestamp();

    public abstract CipherKeys getKey();
}
