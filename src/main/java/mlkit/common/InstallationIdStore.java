/*
 * Provides a random UUID string for the installation. It is created on the first request, stored
 * in shared preferences, and read back from storage after that. A static component description
 * requires the ComponentContainer and a Context, and uses a MediaItem instance as its factory.
 */
package mlkit.common;

import android.content.Context;

import builders.ComponentBuilder;

import com.quaronia.eqnqt.np.NPStringFog;

import components.Component;
import components.Dependency;

import java.util.UUID;

public final class InstallationIdStore {

    public static final Component COMPONENT;
    public final Context context;

    static {
        ComponentBuilder builder = Component.builder(InstallationIdStore.class);
        // ComponentContainer.initialize registers both required dependencies as instances.
        builder.addReceiver(Dependency.required(ComponentContainer.class));
        builder.addReceiver(Dependency.required(Context.class));
        builder.factory = new MediaItem();
        COMPONENT = builder.build();
    }

    public InstallationIdStore(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls on one instance cannot each generate and store a
     * different ID. Separate instances are not coordinated.
     */
    public final synchronized String getOrCreateId() {
        // Mode 0 is private preferences. The null default marks that no ID has been stored yet.
        String string = this.context.getSharedPreferences(NPStringFog.decode(""), 0).getString(NPStringFog.decode(""), null);
        if (string != null) {
            return string;
        }
        String string2 = UUID.randomUUID().toString();
        // apply writes to disk asynchronously, but updates the in-memory preferences at once, so
        // the next call reads this ID.
        this.context.getSharedPreferences(NPStringFog.decode(""), 0).edit().putString(NPStringFog.decode(""), string2).apply();
        return string2;
    }

}
