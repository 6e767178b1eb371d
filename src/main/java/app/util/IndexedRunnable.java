package app.util;

import app.bindings.PropertyCache;
import app.camera3.SdkInitializer;

/** Kind 2: loads the library version of an {@link SdkInitializer}'s logger in the background. */
public final class IndexedRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public IndexedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        PropertyCache.instance.loadProperty(((SdkInitializer) target).name);
    }
}
