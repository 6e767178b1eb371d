/*
 * Acts both as a Factory, which builds an instance from a callback's set of Registration services,
 * and as a failure listener that logs exceptions under RefCountedResource.TAG; RefCountedResource
 * attaches INSTANCE to its detector's submit task.
 */
package app.runtime;

import app.http.Continuation3;
import app.camera.tasks.RequestCallback2;
import components.Factory;
import components.ServiceConstants;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class ComponentFactory implements Continuation3, Factory {
    @Override
    public Object create(RequestCallback2 cc) {
        Set si = cc.getAll(ServiceConstants.forType(Registration.class));
        ComponentFactory rc = new ComponentFactory();
        new HashMap<>();
        new HashMap<>();
        Iterator iterator = si.iterator();
        // Only an empty set returns rc; taking the first element of a non-empty set ends in
        // ClassCastException.
        if (iterator.hasNext()) {
            iterator.next();
            throw new ClassCastException();
        }
        return rc;
    }

    @Override
    public void onFailure(final Exception e) {
        RefCountedResource.TAG.error(
                NPStringFog.decode(""), NPStringFog.decode(""), e);
    }

    public static final ComponentFactory INSTANCE, SHARED;
    static {
        INSTANCE = new ComponentFactory();
        SHARED = new ComponentFactory();
    }
}
