/*
 * A factory that makes an InstallationIdStore from the Context it looks up in the given container.
 */
package mlkit.common;

import android.content.Context;

import app.camera.tasks.RequestCallback2;
import components.Factory;

/** Makes the {@link InstallationIdStore} component. */
public final class MediaItem implements Factory {
    @Override
    public Object create(RequestCallback2 container) {
        // The cast assumes the container hands back a Context for Context.class.
        return new InstallationIdStore((Context) container.get(Context.class));
    }
}
