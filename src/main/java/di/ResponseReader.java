package di;

import android.content.Context;

import java.util.List;

/** A startup component: the components it needs first, and how it is created. */
public interface ResponseReader {
    Object create(Context context);

    List<Class<?>> getDependencies();
}
