package app.codec2;

/** Facts of the services' binder interfaces. */
public final class B_2 {
    public static int a;
}
