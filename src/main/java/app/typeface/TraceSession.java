package app.typeface;

/** The session a no-op trace runnable is made for. */
public class TraceSession {
}
