package app.codec2;

/** Checks of provided values. */
public final class Checks {
    private Checks() {
    }

    /** The value; a NullPointerException when it is null. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
