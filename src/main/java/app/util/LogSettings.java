package app.util;

/** A logger's settings: mode 0 logs as JSON, any other mode as binary protobuf. */
public interface LogSettings {
    int getMode();
}
