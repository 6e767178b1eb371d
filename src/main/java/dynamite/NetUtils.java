package dynamite;

import dalvik.system.PathClassLoader;

/** Loads remote module code from its path (before Android 10). */
public final class NetUtils extends PathClassLoader {
    public NetUtils(String dexPath, ClassLoader parent) {
        super(dexPath, parent);
    }
}
