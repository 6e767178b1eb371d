package wrappers;

import android.content.Context;

import pm.PackageManagerHolder;

/** The package-manager holder of a context. */
public final class PackageManagers {
    public static PackageManagerHolder of(Context context) {
        return new PackageManagerHolder(context);
    }
}
