/*
 * Sets up an SDK component for a given name. It creates the shared MediaItem if it is absent,
 * stores the name, then queues two tasks on the shared BackgroundHandler, one bound to this object
 * and one to the installation-id store. If the name is a key in defaults, it also asks
 * ModuleLoader for the version of the module mapped to that name.
 */
package app.camera3;

import app.util.IndexedRunnable;
import app.util.TargetRunnable;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

import dynamite.ModuleLoader;

import java.util.HashMap;
import java.util.Objects;

import mlkit.common.AppVersionUtils;
import mlkit.common.BackgroundHandler;
import mlkit.common.InstallationIdStore;

public final class SdkInitializer {
    public static final CompactMap defaults;
    public final String name;

    static {
        // The array packs the single key at slot 0 and its value at slot 1, and the count 1 passed
        // to create matches that one pair.
        Object[] entries = new Object[2];
        String value = NPStringFog.decode("");
        entries[0] = NPStringFog.decode("");
        entries[1] = value;
        defaults = CompactMap.create(1, entries, null);
    }

    public SdkInitializer(Context context, InstallationIdStore installationIdStore, String str) {
        new HashMap();
        new HashMap();
        context.getPackageName();
        AppVersionUtils.getAppVersionCode(context);
        // Locking on the class makes the null check and the creation atomic, so concurrent
        // constructors share one MediaItem.
        synchronized (MediaItem.class) {
            if (MediaItem.instance == null) {
                MediaItem.instance = new MediaItem();
            }
        }
        this.name = str;
        BackgroundHandler.getInstance().execute(new IndexedRunnable(this, 2));
        BackgroundHandler backgroundHandler = BackgroundHandler.getInstance();
        Objects.requireNonNull(installationIdStore);
        backgroundHandler.execute(new TargetRunnable(installationIdStore, 1));
        if (defaults.containsKey(str)) {
            ModuleLoader.queryModuleVersion(context, (String) defaults.get(str), false);
        }
    }
}
