/*
 * Holds a Context, a primary and a secondary ConfigSource and a name, exposed through the
 * ContextConfigBase getters. The constructor throws NullPointerException for any null argument.
 * Because of that, equals, hashCode and toString can call methods on every field without checks.
 */
package app.model;

import android.content.Context;

import app.config.ConfigSource;

import com.quaronia.eqnqt.np.NPStringFog;

public final class ContextConfig extends ContextConfigBase {

    public final Context context;
    public final ConfigSource primary;
    public final ConfigSource secondary;
    public final String name;

    public ContextConfig(Context context, ConfigSource primary, ConfigSource secondary, String name) {
        if (context == null)
            throw new NullPointerException(NPStringFog.decode(""));
        this.context = context;
        if (primary == null)
            throw new NullPointerException(NPStringFog.decode(""));
        this.primary = primary;
        if (secondary == null)
            throw new NullPointerException(NPStringFog.decode(""));
        this.secondary = secondary;
        if (name == null)
            throw new NullPointerException(NPStringFog.decode(""));
        this.name = name;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ConfigSource getSecondary() {
        return secondary;
    }

    @Override
    public ConfigSource getPrimary() {
        return primary;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ContextConfigBase) {
            ContextConfigBase that = (ContextConfigBase) o;
            return this.context.equals(that.getContext())
                    && this.primary.equals(that.getPrimary())
                    && this.secondary.equals(that.getSecondary())
                    && this.name.equals(that.getName());
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Each step XORs in one field's hash and multiplies by 1000003. The fields are folded in
        // declaration order and int overflow wraps silently. Two ContextConfig instances that are
        // equal by equals get the same hash.
        return ((((context.hashCode() ^ 1000003) * 1000003 ^ primary.hashCode()) * 1000003
                ^ secondary.hashCode()) * 1000003 ^ name.hashCode());
    }

    public String toString() {
        // The three leading fields are appended between decoded separators, and then the builder,
        // the name and the closing text are passed to a helper that produces the string.
        return kotlin.collections.unsigned.a_2.p(new StringBuilder(NPStringFog.decode("")).append(context).append(NPStringFog.decode("")).append(primary).append(NPStringFog.decode("")).append(secondary).append(NPStringFog.decode("")), name, NPStringFog.decode(""));
    }

}
