package app.sections;

/** The tag the trace sections are written under. */
public final class TraceConstants {
    public static int tag;

    private TraceConstants() {
    }
}
