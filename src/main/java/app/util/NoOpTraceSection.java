package app.util;

/** A trace section that traces nothing. */
public final class NoOpTraceSection extends TraceSection {
    public static final NoOpTraceSection INSTANCE = new NoOpTraceSection();

    public NoOpTraceSection() {
        super("");
    }

    @Override
    public void start() {
    }

    @Override
    public void close() {
    }
}
