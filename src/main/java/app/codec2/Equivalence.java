package app.codec2;

/** Equality of two elements, either of which may be null. */
public final class Equivalence {
    private Equivalence() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
