package app.util;

import android.os.Trace;

import java.util.HashMap;

/** A named section of the system trace, by name. */
public class TraceSection {
    public static final HashMap sections = new HashMap();
    public final String name;

    public TraceSection(String name) {
        this.name = name;
    }

    public void start() {
        Trace.beginSection(name);
    }

    public void close() {
        Trace.endSection();
    }
}
