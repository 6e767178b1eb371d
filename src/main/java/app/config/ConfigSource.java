package app.config;

/** A clock that a backend's context hands on (the wall or the monotonic one). */
public interface ConfigSource extends clocks.Clock {
}
