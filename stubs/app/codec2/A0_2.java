// Stand-in for a Dagger internal under its shrunk name (outside code, not served): checks that a provided value is not null.
package app.codec2;

public final class A0_2 {
    public static Object a(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }
}
