package app.util;

/** Holds the shared cache of logging sessions, one per logger options. */
public final class ReportBuilder {
    public static ValueCache sessionCache;
}
