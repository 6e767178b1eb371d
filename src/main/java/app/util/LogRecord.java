package app.util;

import app.codec2.Event;

/** The logged message of an event (written by EventEncoder2): its sender's info is field 1. */
public final class LogRecord extends Event {
    public LogRecord(ActionState state) {
        first = state.info;
    }
}
