/*
 * Builds two shared keys once, when the class is first loaded. Each key comes from
 * ClassCacheUtil.getOrCreateKey, given a name and a Kotlin class: TypedEntry for the first key and
 * Integer for the second.
 */
package app.cache2;

import app.camera.util.NamedType;

import app.dispatch2.TypedEntry;

import app.util.ClassCacheUtil;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public abstract class TypeKeys {
    public static final NamedType stringKey;
    public static final NamedType intKey;

    static {
        HashMap registry = NamedType.registry;
        KClass entryClass = Reflection.getOrCreateKotlinClass(TypedEntry.class);
        stringKey = ClassCacheUtil.INSTANCE.getOrCreateKey(NPStringFog.decode(""), entryClass);
        KClass intClass = Reflection.getOrCreateKotlinClass(Integer.class);
        intKey = ClassCacheUtil.INSTANCE.getOrCreateKey(NPStringFog.decode(""), intClass);
    }
}
