package com.google.android.gms.dynamite;

/** Stand-in for Play services' module loader: its class loader holder, whose loader field the app looks up by name. */
public final class DynamiteModule {
    /** Holds the class loader of remote modules. */
    public static final class DynamiteLoaderClassLoader {
        public static ClassLoader sClassLoader;
    }
}
