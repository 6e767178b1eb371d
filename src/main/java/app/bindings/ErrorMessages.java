/*
 * Builds user-facing error text for integer error codes. getErrorMessage picks a message from this
 * app's resources, with the label from getAppLabel as the format argument, and getErrorTitle picks
 * a title or returns null. Some codes instead use strings looked up by name in another installed
 * package's resources through getResourceString. That method caches the strings in a static map
 * guarded by its own lock and empties the map whenever the first configured locale changes.
 */
package app.bindings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import app.cache.CacheFlags;
import holder.ContextHolder;
import app.locale.LocaleListIterator;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Locale;

public abstract class ErrorMessages {
    // resource strings cached for the current locale
    public static final androidx.collection.l_2 resourceCache;

    /**
     * Locale whose strings the cache holds. It starts null, so the first lookup always clears the
     * empty cache and records the locale.
     */
    public static Locale currentLocale;

    /**
     * Never returns null. Codes without a case of their own, including 4, 6, 8, 10 to 15 and 19,
     * get the generic resource with the app label filled in.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        Resources res = context.getResources();
        String appName = getAppLabel(context);
        switch (errorCode) {
            case 1:
                return res.getString(2131689512, appName);
            case 2:
                // Code 2 has two forms. When this check returns true the string takes no app
                // label; otherwise the label is passed as the format argument.
                if (android.support.v4.media.session.a_2.a(context)) {
                    return res.getString(2131689522);
                }

                return res.getString(2131689519, appName);
            case 3:
                return res.getString(2131689509, appName);
            case 5:
                return formatMessage(context, NPStringFog.decode(""), appName);
            case 7:
                return formatMessage(context, NPStringFog.decode(""), appName);
            case 9:
                return res.getString(2131689517, appName);
            case 16:
                return formatMessage(context, NPStringFog.decode(""), appName);
            case 17:
                return formatMessage(context, NPStringFog.decode(""), appName);
            case 18:
                return res.getString(2131689521, appName);
            case 20:
                return formatMessage(context, NPStringFog.decode(""), appName);
            case 4:
            case 6:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 19:
            default:
                return res.getString(2131689516, appName);
        }
    }


    /**
     * Returns null when the code has no title. Only codes 1, 2 and 3 read titles from this app's
     * resources, while codes 5, 7, 17 and 20 try named strings that can themselves be null.
     */
    public static String getErrorTitle(Context context, int errorCode) {
        Resources resources = context.getResources();
        String errMsg = NPStringFog.decode("");
        switch (errorCode) {
            case 1:
                return resources.getString(2131689513);
            case 2:
                return resources.getString(2131689520);
            case 3:
                return resources.getString(2131689510);
            case 5:
                Log.e(errMsg, NPStringFog.decode(""));
                return getResourceString(context, NPStringFog.decode(""));
            case 7:
                Log.e(errMsg, NPStringFog.decode(""));
                return getResourceString(context, NPStringFog.decode(""));
            case 9:
                Log.e(errMsg, NPStringFog.decode(""));
                return null;
            case 16:
                Log.e(errMsg, NPStringFog.decode(""));
                return null;
            case 17:
                Log.e(errMsg, NPStringFog.decode(""));
                return getResourceString(context, NPStringFog.decode(""));
            case 20:
                Log.e(errMsg, NPStringFog.decode(""));
                return getResourceString(context, NPStringFog.decode(""));
            case 4:
            case 6:
            case 18:
                return null;
            case 8:
                Log.e(errMsg, NPStringFog.decode(""));
                return null;
            case 10:
                Log.e(errMsg, NPStringFog.decode(""));
                return null;
            case 11:
                Log.e(errMsg, NPStringFog.decode(""));
                return null;
            case 12:
            case 13:
            case 14:
            case 15:
            case 19:
            default:
                // Unknown codes log the code appended to a fixed prefix; 33 is only the builder's
                // starting capacity.
                StringBuilder sb = new StringBuilder(33);
                sb.append(NPStringFog.decode(""));
                sb.append(errorCode);
                Log.e(errMsg, sb.toString());
                return null;
        }
    }

    /**
     * Prefers the label the package manager reports, read through the context from ContextHolder.
     * A missing package or a NullPointerException anywhere in that chain falls back to the
     * application info's name, or to the package name when that name is empty.
     */
    public static String getAppLabel(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager;
        try {
            packageManager = ContextHolder.get(context).context.getPackageManager();
            return packageManager
                    .getApplicationLabel(packageManager.getApplicationInfo(packageName, 0))
                    .toString();
        } catch (PackageManager.NameNotFoundException | NullPointerException unused) {
            String applicationName = context.getApplicationInfo().name;
            if (TextUtils.isEmpty(applicationName)) {
                return packageName;
            }
            return applicationName;
        }
    }

    /**
     * The resource string is the pattern and the app label its only argument, formatted in the
     * configuration's locale, so a pattern with one %s shows the label there.
     */
    public static String formatMessage(Context context, String name, String appLabel) {
        Resources resources = context.getResources();
        String resString = getResourceString(context, name);
        if (resString == null) {
            resString = resources.getString(2131689516);
        }

        return String.format(resources.getConfiguration().locale, resString, appLabel);
    }

    /**
     * Returns the non-empty string with this name from another application's resources. It returns
     * null when that application is missing, has no such name, or holds an empty value.
     */
    public static String getResourceString(Context context, String name) {
        String emptyStringPrefix = NPStringFog.decode("");
        String missingIdPrefix = NPStringFog.decode("");
        // Holding the cache's lock across the locale check, the clear and the lookup means a
        // string cached under one locale is not served after a switch.
        synchronized (resourceCache) {
            LocaleList list = context.getResources().getConfiguration().getLocales();
            Object iterator = LocaleListIterator.current;
            Locale firstLocale = list.get(0);
            if (!firstLocale.equals(currentLocale)) {
                resourceCache.clear();
                currentLocale = firstLocale;
            }

            String cached = (String) resourceCache.get(name);
            if (cached == null) {
                int flag = CacheFlags.flag;
                Resources resources = null;
                try {
                    // If the package is not installed, the exception is ignored and resources
                    // stays null, which gives a null result.
                    resources = context.getPackageManager().getResourcesForApplication(NPStringFog.decode(""));
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                if (resources != null) {
                    int resId = resources.getIdentifier(name, NPStringFog.decode(""), NPStringFog.decode(""));
                    if (resId == 0) {
                        Log.w(NPStringFog.decode(""), missingIdPrefix.concat(name));
                    } else {
                        String string = resources.getString(resId);
                        // Only non-empty strings are cached, so a failed or empty lookup is
                        // retried on every later call.
                        if (!TextUtils.isEmpty(string)) {
                            resourceCache.put(name, string);
                            return string;
                        }
                        Log.w(NPStringFog.decode(""), emptyStringPrefix.concat(name));
                    }
                }
                return null;
            } else {
                return cached;
            }
        }
    }

    static {
        resourceCache = new androidx.collection.l_2();
    }
}
