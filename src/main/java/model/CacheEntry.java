package model;

/** A cached entry as read back: its name, wall and uptime timestamps, and its bytes. */
public final class CacheEntry {
    public final String name;
    public final long timestamp;
    public final long uptime;
    public final byte[] payload;

    public CacheEntry(String name, long timestamp, long uptime, byte[] payload) {
        this.name = name;
        this.timestamp = timestamp;
        this.uptime = uptime;
        this.payload = payload;
    }
}
