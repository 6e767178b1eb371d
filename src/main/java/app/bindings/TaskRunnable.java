/*
 * Holds one tagged record whose kind decides its use. Kind 2 carries a context and a source whose
 * target is a service class. Kind 28 links values through next. For kind 2, discover reads that
 * service's manifest meta-data and instantiates each key that names a ComponentRegistrar class
 * through its no-argument constructor.
 */
package app.bindings;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import components.ComponentRegistrar;
import proto.UploadCallback;

import java.util.ArrayList;

/**
 * Kind 2: finds the component registrars that a discovery service names in its meta-data (one key per registrar class).
 * Kind 28: one value of a {@link app.format.ToStringBuilder}, with the next.
 */
public final class TaskRunnable {
    public final int kind;
    public final Context context;
    public final UploadCallback source;
    public TaskRunnable next;
    public Object value;

    public TaskRunnable(int kind) {
        this(kind, null, null);
    }

    public TaskRunnable(int kind, Context context, UploadCallback source) {
        this.kind = kind;
        this.context = context;
        this.source = source;
    }

    /**
     * This needs the three-argument constructor, because context and source must be set and
     * source.target must be a Class. It returns an empty list when the service isn't found or has
     * no meta-data.
     */
    public final ArrayList discover() {
        ArrayList registrars = new ArrayList();
        Bundle metaData;
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(
                    new ComponentName(context, (Class) source.target), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return registrars;
        }
        if (metaData == null) {
            return registrars;
        }
        // Only the keys are used, not their values. A key that names no loadable class, or whose
        // constructor throws, is skipped without stopping the others. A loaded class that isn't a
        // registrar is ignored.
        for (String name : metaData.keySet()) {
            try {
                Class type = Class.forName(name);
                if (ComponentRegistrar.class.isAssignableFrom(type)) {
                    registrars.add(type.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                // a key that names no registrar
            }
        }
        return registrars;
    }
}
