package com.bumptech.glide.load.resource.bitmap;

import dalvik.system.DelegateLastClassLoader;

/** Stand-in for a shrunk helper (under a library's package) that makes class loaders for module code on Android 10+. */
public final class b_2 {
    public static void j() {
    }

    public static ClassLoader f(ClassLoader parent, String dexPath) {
        return new DelegateLastClassLoader(dexPath, parent);
    }
}
