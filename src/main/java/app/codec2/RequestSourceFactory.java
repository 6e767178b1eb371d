/*
 * Keeps one RequestSource per logger name, creating it the first time that name is asked for and
 * returning the same instance afterward. A new source takes its context and InstallationIdStore
 * from the shared ComponentContainer, and a ConfigLoader built from the options set here.
 */
package app.codec2;

import android.content.Context;

import app.camera3.ValueBuilder;
import mlkit.common.ComponentContainer;
import mlkit.common.InstallationIdStore;

import java.util.HashMap;

/** The detector logger of each name, made on first use. */
public final class RequestSourceFactory {
    public static final HashMap<String, RequestSource> sources = new HashMap<>();

    public static RequestSource forName(String name) {
        // The lookup and the insert happen under the same lock, so two threads asking for a new
        // name at the same moment still get one shared source.
        synchronized (RequestSource.LOCK) {
            RequestSource source = sources.get(name);
            if (source == null) {
                ComponentContainer container = ComponentContainer.getInstance();
                Context context = container.getContext();
                ValueBuilder options = new ValueBuilder();
                options.name = name;
                options.flag = true;
                options.count = 1;
                options.initBits = 3;
                InstallationIdStore store = (InstallationIdStore) container.get(InstallationIdStore.class);
                source = new RequestSource(context, store, new ConfigLoader(context, options.build()), name);
                sources.put(name, source);
            }
            return source;
        }
    }
}
