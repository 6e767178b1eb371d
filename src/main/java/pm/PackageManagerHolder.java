package pm;

import android.content.Context;

/** A context whose package manager is asked. */
public final class PackageManagerHolder {
    public final Context context;

    public PackageManagerHolder(Context context) {
        this.context = context;
    }
}
