/*
 * Decides whether a required service package is usable by the calling app, and builds intents that
 * let the user fix the problems it finds. isServiceAvailable first checks the caller's manifest
 * metadata against LIBRARY_VERSION_CODE. It then inspects the target package's signatures, version
 * and enabled state, and returns a status code. createResolutionIntent turns codes 1 to 3 into an
 * intent the user can follow. Manifest metadata, a feature flag and a helper singleton are cached
 * in static fields on first use and shared by all later calls.
 */
package app.cache;

import holder.ContextHolder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.media.session.a_2;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesIncorrectManifestValueException;
import com.google.android.gms.common.GooglePlayServicesMissingManifestValueException;
import com.quaronia.eqnqt.np.NPStringFog;

import app.bindings.Preconditions;
import app.util.StringFormatter;
import provider.ContextHolderProvider;

import java.util.List;

public class ServiceAvailabilityChecker {
   /**
    * The value the caller's manifest metadata must hold. isServiceAvailable compares against the
    * literal 12451000, which equals it, and createResolutionIntent writes it into the query data.
    */
   public static final int LIBRARY_VERSION_CODE;
   public static final ServiceAvailabilityChecker INSTANCE;

   static {
      int version = CipherKeys.version;
      LIBRARY_VERSION_CODE = 12451000;
      INSTANCE = new ServiceAvailabilityChecker();
   }

   public ServiceAvailabilityChecker() {
   }

   /**
    * Returns the versionCode of a fixed package. When that package is not installed it logs a
    * warning and returns 0, so 0 means the package is absent rather than an error.
    */
   public static int getApkVersion(Context context) {
      int version = CipherKeys.version;
      try {
         return context.getPackageManager().getPackageInfo(NPStringFog.decode(""), 0).versionCode;
      } catch (PackageManager.NameNotFoundException unused) {
         Log.w(NPStringFog.decode(""), NPStringFog.decode(""));
         return 0;
      }
   }

   /**
    * Codes 1 and 2 give an intent aimed at a fixed package, and code 3 gives an intent carrying a
    * Uri built from a scheme and the decoded value. Any other code returns null, which callers
    * must handle. The context may be null; its fields are then simply left out of the query data.
    */
   public Intent createResolutionIntent(Context context, int i, String str) {
      Intent intent;
      String decode = NPStringFog.decode("");
      if (i != 1 && i != 2) {
         if (i != 3) {
            return null;
         }
         Uri fromParts = Uri.fromParts(NPStringFog.decode(""), decode, null);
         intent = new Intent(NPStringFog.decode(""));
         intent.setData(fromParts);
         return intent;
      }
      // When the helper test passes for this context, a bare intent limited to one package is
      // returned and no query data is built.
      if (context != null && a_2.a(context)) {
         Intent intent2 = new Intent(NPStringFog.decode(""));
         intent2.setPackage(NPStringFog.decode(""));
         return intent2;
      }
      // The data string joins four fields with the same separator: the library version, the
      // optional str, the caller's package name and the caller's versionCode. A skipped field
      // leaves an empty slot, so field positions never shift. For example, with a null context and
      // an empty str, it holds the prefix, 12451000 and three separators.
      StringBuilder sb = new StringBuilder(NPStringFog.decode(""));
      sb.append(LIBRARY_VERSION_CODE);
      String decode2 = NPStringFog.decode("");
      sb.append(decode2);
      if (!TextUtils.isEmpty(str)) {
         sb.append(str);
      }
      sb.append(decode2);
      if (context != null) {
         sb.append(context.getPackageName());
      }
      sb.append(decode2);
      if (context != null) {
         try {
            // If the caller's own package cannot be found, the last field stays empty and the
            // intent is still built.
            sb.append(ContextHolderProvider.wrap(context).context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
         } catch (PackageManager.NameNotFoundException unused) {
         }
      }
      String sb2 = sb.toString();
      Intent intent3 = new Intent(NPStringFog.decode(""));
      Uri.Builder appendQueryParameter = Uri.parse(NPStringFog.decode("")).buildUpon().appendQueryParameter(NPStringFog.decode(""), decode);
      if (!TextUtils.isEmpty(sb2)) {
         appendQueryParameter.appendQueryParameter(NPStringFog.decode(""), sb2);
      }
      intent3.setData(appendQueryParameter.build());
      intent3.setPackage(NPStringFog.decode(""));
      intent3.addFlags(524288);
      return intent3;
   }

   /**
    * Returns 0 when the target is usable, 1 when it is absent, 2 when it is too old and 3 when it
    * is disabled. It returns 9 for a missing store package or a failed signature check, and 18
    * when an absent package has a pending install. i is the minimum version required and must not
    * be negative.
    */
   public int isServiceAvailable(Context context, int i) {
      int version = CipherKeys.version;
      // If this resource read fails, the failure is only logged and the check carries on.
      try {
         context.getResources().getString(2131689516);
      } catch (Throwable th) {
         Log.e(NPStringFog.decode(""), NPStringFog.decode(""));
      }
      String packageName = context.getPackageName();
      boolean equals = NPStringFog.decode("").equals(packageName);
      boolean updatePending = true;
      // The manifest check is skipped for one specific package name, and also once
      // CipherKeys.checked is set.
      if (!equals && !CipherKeys.checked.get()) {
         Object obj = Preconditions.lock;
         synchronized (obj) {
            // initialized is set before the read, so the metadata is read at most once per
            // process. If that lookup fails, counter keeps whatever value it already held.
            if (!Preconditions.initialized) {
               Preconditions.initialized = true;
               String packageName2 = context.getPackageName();
               ContextHolder wrap = ContextHolderProvider.wrap(context);
               try {
                  ApplicationInfo applicationInfo = wrap.context.getPackageManager().getApplicationInfo(packageName2, 128);
                  if (applicationInfo.metaData != null) {
                     applicationInfo.metaData.getString(NPStringFog.decode(""));
                     Preconditions.counter = applicationInfo.metaData.getInt(NPStringFog.decode(""));
                  }
               } catch (PackageManager.NameNotFoundException e) {
                  Log.wtf(NPStringFog.decode(""), NPStringFog.decode(""), e);
               }
            }
         }

         int manifestVersion = Preconditions.counter;
         // A zero counter means the metadata entry was absent or never read, and raises the
         // missing-value exception. Any value other than the library version raises the
         // incorrect-value exception, which reports both numbers.
         if (manifestVersion == 0) {
            throw new GooglePlayServicesMissingManifestValueException();
         }
         if (manifestVersion != 12451000) {
            int libraryVersion = LIBRARY_VERSION_CODE;
            throw new GooglePlayServicesIncorrectManifestValueException(StringFormatter.formatVersionMismatch(NPStringFog.decode(""), libraryVersion, manifestVersion, NPStringFog.decode(""), NPStringFog.decode("")));
         }
      }
      boolean checkStore;
      // checkStore ends up true only when the helper test fails and neither system feature is
      // present. The feature result is cached in a_2.c for later calls.
      if (!a_2.a(context)) {
         if (a_2.c == null) {
            a_2.c = Boolean.valueOf(context.getPackageManager().hasSystemFeature(NPStringFog.decode("")) || context.getPackageManager().hasSystemFeature(NPStringFog.decode("")));
         }
         checkStore = !a_2.c.booleanValue();
      } else {
         checkStore = false;
      }
      if (i < 0) {
         throw new IllegalArgumentException();
      }
      String packageName3 = context.getPackageName();
      PackageManager packageManager2 = context.getPackageManager();
      // status starts at 9, so every break out of checks without an explicit assignment reports 9.
      int status = 9;
      checks: {
         PackageInfo packageInfo;
         if (checkStore) {
            try {
               // The flags 8256 combine the signature flag 64 with 8192. When checkStore is true,
               // this package must exist or the result is 9.
               packageInfo = packageManager2.getPackageInfo(NPStringFog.decode(""), 8256);
            } catch (PackageManager.NameNotFoundException unused2) {
               Log.w(NPStringFog.decode(""), String.valueOf(packageName3).concat(NPStringFog.decode("")));
               break checks;
            }
         } else {
            packageInfo = null;
         }
         missing: {
            PackageInfo packageInfo2;
            try {
               packageInfo2 = packageManager2.getPackageInfo(NPStringFog.decode(""), 64);
            } catch (PackageManager.NameNotFoundException unused3) {
               Log.w(NPStringFog.decode(""), String.valueOf(packageName3).concat(NPStringFog.decode("")));
               // break missing skips ahead to the assignment of status 1.
               break missing;
            }
            // The helper singleton and CacheEntry.appContext are each set once under their class
            // locks. A later attempt to set appContext again only logs a warning.
            synchronized (AdvertisingIdHelper.class) {
               if (AdvertisingIdHelper.instance == null) {
                  AgentHeaders agentHeaders = CacheEntry.headers;
                  synchronized (CacheEntry.class) {
                     if (CacheEntry.appContext == null) {
                        CacheEntry.appContext = context.getApplicationContext();
                     } else {
                        Log.w(NPStringFog.decode(""), NPStringFog.decode(""));
                     }
                  }
                  AdvertisingIdHelper advertisingIdHelper = new AdvertisingIdHelper();
                  context.getApplicationContext();
                  AdvertisingIdHelper.instance = advertisingIdHelper;
               }
            }
            if (!AdvertisingIdHelper.matchesSignature(packageInfo2)) {
               Log.w(NPStringFog.decode(""), String.valueOf(packageName3).concat(NPStringFog.decode("")));
               break checks;
            }
            if (checkStore) {
               Preconditions.checkNotNull(packageInfo);
               if (!AdvertisingIdHelper.matchesSignature(packageInfo)) {
                  Log.w(NPStringFog.decode(""), String.valueOf(packageName3).concat(NPStringFog.decode("")));
                  break checks;
               }
            }
            // When the store package was fetched, its first signature must match the target
            // package's first signature.
            if (checkStore && packageInfo != null && !packageInfo.signatures[0].equals(packageInfo2.signatures[0])) {
               Log.w(NPStringFog.decode(""), String.valueOf(packageName3).concat(NPStringFog.decode("")));
               break checks;
            }
            int versionCode = packageInfo2.versionCode;
            // Versions are compared by thousands block only. versionCode 12450999 gives 12450,
            // which is below 12451 from i 12451000, so the status is 2. versionCode 12451999 gives
            // 12451 and passes.
            if ((versionCode == -1 ? -1 : versionCode / 1000) < (i != -1 ? i / 1000 : -1)) {
               String decode2 = NPStringFog.decode("");
               String str = decode2 + packageName3 + NPStringFog.decode("") + i + NPStringFog.decode("") + versionCode;
               Log.w(NPStringFog.decode(""), str);
               status = 2;
               break checks;
            }
            ApplicationInfo applicationInfo2 = packageInfo2.applicationInfo;
            // The fetched package info may not include applicationInfo, so it is fetched
            // separately. A failure there counts as a missing package.
            if (applicationInfo2 == null) {
               try {
                  applicationInfo2 = packageManager2.getApplicationInfo(NPStringFog.decode(""), 0);
               } catch (PackageManager.NameNotFoundException e2) {
                  Log.wtf(NPStringFog.decode(""), String.valueOf(packageName3).concat(NPStringFog.decode("")), e2);
                  break missing;
               }
            }
            if (!applicationInfo2.enabled) {
               status = 3;
               break checks;
            }
            status = 0;
            break checks;
         }
         status = 1;
      }
      // A missing package that has an install session, or is still known to the package manager, reports 18.
      finish: {
         if (status != 18) {
            if (status == 1) {
               String targetPackage = NPStringFog.decode("");
               sessions: {
                  List<PackageInstaller.SessionInfo> allSessions;
                  try {
                     allSessions = context.getPackageManager().getPackageInstaller().getAllSessions();
                  } catch (Exception e) {
                     // If the session query fails, control falls through to clear updatePending,
                     // so status 1 stands.
                     break sessions;
                  }
                  for (PackageInstaller.SessionInfo info : allSessions) {
                     if (targetPackage.equals(info.getAppPackageName())) {
                        break finish;
                     }
                  }
                  PackageManager packageManager3 = context.getPackageManager();
                  try {
                     // A package that is still known but disabled leaves updatePending false, so
                     // status 1 is returned.
                     updatePending = packageManager3.getApplicationInfo(targetPackage, 8192).enabled;
                     break finish;
                  } catch (PackageManager.NameNotFoundException e) {
                  }
               }
            }
            updatePending = false;
         }
      }
      if (updatePending) {
         return 18;
      }
      return status;
   }
}
