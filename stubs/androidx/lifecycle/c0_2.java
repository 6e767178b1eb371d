// Stand-in for AndroidX's ViewModelProvider key holder under its shrunk name (outside code): b, the extras key of a model's key.
package androidx.lifecycle;

public final class c0_2 {
    public static final Object b = new Object();
}
