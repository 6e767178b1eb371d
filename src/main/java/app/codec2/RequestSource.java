package app.codec2;

import android.content.Context;

import app.bindings.PropertyCache;
import app.util.ActionRunnable;
import app.util.AppSession;
import mlkit.common.InstallationIdStore;
import mlkit.common.TaskExecutor;
import telemetry.ImmutableTagList;
import telemetry.TelemetryEventType;

/** The logger of a barcode detector and its auto-zoom: a logging session whose events go to its {@link ConfigLoader}. */
public final class RequestSource extends AppSession {
    public static final Object LOCK = new Object();
    public static ImmutableTagList languages;

    public RequestSource(Context context, InstallationIdStore store, ConfigLoader loader, String key) {
        super(context, store, loader, key);
    }

    /** The library version that events are logged with. */
    public final String getTaskName() {
        return primaryHolder.isSuccessful() ? (String) primaryHolder.getResult() : PropertyCache.instance.loadProperty(key);
    }

    public final String getSourceName() {
        return getTaskName();
    }

    /** Logs the event that [supplier] makes, on the logging worker. */
    public final void log(Z8 supplier, TelemetryEventType type) {
        TaskExecutor.INSTANCE.execute(() -> new ActionRunnable(this, supplier.a(), (Enum) type, getTaskName(), 2).run());
    }
}
