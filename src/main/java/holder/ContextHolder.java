package holder;

import android.content.Context;

/** Holds the context through which the package manager is asked about other apps. */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    public static ContextHolder get(Context context) {
        return new ContextHolder(context);
    }
}
