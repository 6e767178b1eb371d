// Stand-in for a CameraX quirk class (outside code, not on Maven Central): its shrunk static field a holds the
// quirk's lazily made instance.
package androidx.camera.core.internal.compat.quirk;

public class BackportedFixQuirk {
    public static final kotlin.Lazy<BackportedFixQuirk> a = kotlin.LazyKt.lazy(BackportedFixQuirk::new);
}
