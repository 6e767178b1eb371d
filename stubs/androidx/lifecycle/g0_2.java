// Stand-in for AndroidX's ViewModelProvider.OnRequeryFactory under its shrunk name (outside code): c, told of a reused model.
package androidx.lifecycle;

public abstract class g0_2 {
    public abstract void c(b0_2 model);
}
