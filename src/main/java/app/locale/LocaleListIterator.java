package app.locale;

/** The locale list that the cached error texts were read for (none until read). */
public final class LocaleListIterator {
    public static Object current;

    private LocaleListIterator() {
    }
}
