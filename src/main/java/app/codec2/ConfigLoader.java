package app.codec2;

import android.content.Context;

import app.camera3.ImmutableValue;
import app.util.SessionSink;

/** Where a detector logger's events go, with the logger's options. */
public final class ConfigLoader extends SessionSink {
    public final Context context;
    public final ImmutableValue options;

    public ConfigLoader(Context context, ImmutableValue options) {
        this.context = context;
        this.options = options;
    }
}
