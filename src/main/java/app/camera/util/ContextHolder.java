package app.camera.util;

import android.content.Context;

/** The app context that the camera components are made with. */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
