/*
 * Identifies a service to bind by its action, a fixed package name and whether to resolve it
 * through a content provider, and builds the Intent used to bind it. ConnectionManager uses
 * instances as HashMap keys, so equals and hashCode must stay consistent.
 */
package app.bindings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Arrays;

/**
 * Record class for looking-up a service on a client.
 */
public final class ComponentKey {
    /**
     * Provider address that createIntent queries when useProvider is set. It is built once from
     * fixed scheme and authority strings.
     */
    public static final Uri providerUri = new Uri.Builder().scheme(NPStringFog.decode(""))
            .authority(NPStringFog.decode("")).build();
    public final String action;
    public final boolean useProvider;
    public final String packageName;

    public ComponentKey(String action, boolean useProvider) {
        // action must be non-null and non-empty, or IllegalArgumentException is thrown, so later
        // reads of action see a non-empty string.
        Preconditions.checkNotEmpty(action);
        this.action = action;
        // The package is a fixed string, not a parameter, so every key shares it. It is still
        // checked for emptiness.
        String packageName = NPStringFog.decode("");
        Preconditions.checkNotEmpty(packageName);
        this.packageName = packageName;
        this.useProvider = useProvider;
    }

    public final Intent createIntent(Context context) {
        Intent intent;
        String TAG = NPStringFog.decode("");
        if (this.action != null) {
            intent = null;
            if (this.useProvider) {
                // Provider lookup: the action travels in an argument Bundle, and the reply may
                // carry a ready-made Intent.
                Bundle arg = new Bundle();
                arg.putString(NPStringFog.decode(""), this.action);
                String PROVIDER_ARG = NPStringFog.decode("");
                Bundle response = null;
                try {
                    response = context.getContentResolver().call(providerUri, PROVIDER_ARG, null, arg);
                } catch (IllegalArgumentException exception) {
                    // ContentResolver.call throws IllegalArgumentException for a URI no provider
                    // serves. That case is only logged and falls through to the plain Intent.
                    Log.w(TAG,NPStringFog.decode("") + exception.toString());
                }

                if (response != null) {
                    final String INTENT_RESULT = NPStringFog.decode("");
                    intent = response.getParcelable(INTENT_RESULT);
                }

                if (intent == null) {
                    // The action is logged so that a provider returning no Intent can be traced.
                    Log.w(TAG, NPStringFog.decode("") + this.action);
                }
            }

            if (intent == null) {
                // Fallback when the provider is off or gave nothing: an Intent for the action,
                // limited to the fixed package.
                intent = new Intent(this.action).setPackage(packageName);
            }
        } else {
            ComponentName component = null;
            intent = new Intent().setComponent(component);
        }

        return intent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ComponentKey)) {
            return false;
        } else {
            ComponentKey checkObj = (ComponentKey) obj;
            // Keys are equal when action, package name and useProvider all match. The null-to-null
            // comparison is always true.
            return Preconditions.equalsObjects(this.action, checkObj.action)
                   && Preconditions.equalsObjects(this.packageName, checkObj.packageName)
                   && Preconditions.equalsObjects(null, null)
                   && this.useProvider == checkObj.useProvider;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same fields as equals plus values shared by every instance, so equal keys
        // always give equal hashes.
        return Arrays.hashCode(new Object[] {this.action, this.packageName, null, 4225, useProvider});
    }

    @Override
    public final String toString() {
        if (this.action == null) {
            Preconditions.checkNotNull(null);
            throw new NullPointerException();
        }
        // Returns the action, which ConnectionManager appends to its error messages.
        return this.action;
    }
}
