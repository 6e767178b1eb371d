/*
 * Prepares device identity data as a background task. First it makes sure a random identifier is
 * stored in LicenseStore, creating and saving one when none exists. Then, only when it runs in the
 * app's main process, it picks a device-information provider by testing Build.MANUFACTURER and
 * Build.BRAND against a chain of checks, plus a few LicenseStore lookups and one installed-package
 * probe. It stores any non-empty result that provider returns. In every process it ends by asking
 * DeviceHelper to ensure a keystore key exists, and it logs the outcome.
 */
package app.core3;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.List;
import java.util.UUID;

import app.auth.BaseTask;
import app.auth.DebugLog;
import app.auth.DeviceHelper;
import app.auth.DeviceInfoProvider;
import app.auth.InfoProvider;
import app.auth.LicenseStore;
import app.auth.MultiServiceIdFetcher;

public final class DeviceCheckTask extends BaseTask {
    /**
     * Supplies the Context that run reads at its start; the task never reassigns it.
     */
    public final VerifyBridge host;

    public DeviceCheckTask(VerifyBridge host) {
        super();
        this.host = host;
    }

    @Override
    public final void run() {
        // Stays false unless the running-process list holds this pid under a name equal to the
        // package name, so a null list or no match skips the provider step entirely.
        boolean mainProcess = false;
        Context context = this.host.context;
        // The stored id persists between runs, and a new one is made only when this read returns
        // null or empty, so repeated runs keep the same id.
        String storedId = LicenseStore
                .readString(NPStringFog.decode(""));
        String logTag = NPStringFog.decode("");
        DebugLog.debug(logTag,
                NPStringFog.decode("")
                        + storedId);
        if (TextUtils.isEmpty(storedId)) {
            // The new id is a decoded prefix plus a random UUID string; replaceAll treats its
            // first decoded argument as a regular expression and removes every match.
            storedId = NPStringFog.decode("")
                    + UUID.randomUUID().toString().replaceAll(NPStringFog.decode(""), "");
            DebugLog.debug(logTag,
                    NPStringFog.decode("")
                            + storedId);
            // Saved right away so the next run's read finds it and does not generate a different
            // id.
            LicenseStore.putString3(NPStringFog.decode(""),
                    storedId);
        }

        int pid = android.os.Process.myPid();
        DebugLog.debug(logTag,
                NPStringFog.decode("") + pid);
        // getRunningAppProcesses can return null, which the check below handles by leaving
        // mainProcess false.
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(NPStringFog
                        .decode("")))
                        .getRunningAppProcesses();
        if (processes != null) {
            // The loop stops at the first entry with this pid; a secondary process whose name has
            // a suffix after the package name fails the equals test and skips the provider step.
            for (ActivityManager.RunningAppProcessInfo proc : processes) {
                if (proc.pid == pid) {
                    String processName = proc.processName;
                    mainProcess = context.getPackageName().equals(processName);
                    break;
                }
            }
        }
        if (mainProcess) {
            InfoProvider provider = null;
            if (context != null) {
                String manufacturer = Build.MANUFACTURER;
                String brand = Build.BRAND;
                // Pick the id provider that fits the device's manufacturer or brand
                if (manufacturer
                        .equalsIgnoreCase(
                                NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))) {
                    // The branches are tested in order and the first match wins, so a device
                    // matching several checks gets the earliest provider; each branch passes a
                    // different integer to one of two provider classes.
                    provider = new MultiServiceIdFetcher(context, 1);
                } else if (manufacturer.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || !TextUtils.isEmpty(
                        LicenseStore
                                .reflectLookup(NPStringFog
                                        .decode("")))) {
                    // Besides the name checks, a non-empty reflectLookup result for a decoded key
                    // also selects this branch, so a device can match even when its manufacturer
                    // and brand strings do not.
                    provider = new MultiServiceIdFetcher(
                            context, 6);
                } else if (manufacturer.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))) {
                    provider = new DeviceInfoProvider(context, 3);
                } else if (manufacturer.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || manufacturer.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))) {
                    provider = new MultiServiceIdFetcher(context, 2);
                } else if (manufacturer.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || Build.DISPLAY.toUpperCase().contains(
                        NPStringFog.decode(""))) {
                    // Here a decoded marker found in the upper-cased Build.DISPLAY also counts as
                    // a match, so the build display string alone can select this provider.
                    provider = new DeviceInfoProvider(context, 1, false);
                } else if (manufacturer.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))) {
                    provider = new DeviceInfoProvider(context, 2, false);
                } else if (manufacturer.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || !TextUtils.isEmpty(
                        LicenseStore
                                .reflectLookup(NPStringFog
                                        .decode("")))
                        || manufacturer.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))) {
                    provider = new MultiServiceIdFetcher(context, 5);
                } else if (manufacturer.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))) {
                    provider = new MultiServiceIdFetcher(context, 3);
                } else if (manufacturer.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || !TextUtils.isEmpty(
                        LicenseStore
                                .reflectLookup(NPStringFog
                                        .decode("")))) {
                    provider = new DeviceInfoProvider(context, 4, false);
                } else if (manufacturer.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || !TextUtils.isEmpty(
                        LicenseStore
                                .reflectLookup(NPStringFog
                                        .decode("")))
                        || manufacturer.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))) {
                    provider = new DeviceInfoProvider(context, 0, false);
                } else if (manufacturer.equalsIgnoreCase(
                        NPStringFog.decode(""))
                        || brand.equalsIgnoreCase(
                        NPStringFog.decode(""))) {
                    provider = new MultiServiceIdFetcher(context, 0);
                } else {
                    // Fallback when no name check matched: if getPackageInfo finds the decoded
                    // package, that fetcher is used; a missing package throws
                    // NameNotFoundException and execution moves to the catch block.
                    try {
                        context.getPackageManager()
                                .getPackageInfo(
                                        NPStringFog.decode(""),
                                        0);
                        provider = new MultiServiceIdFetcher(
                                context, 4);
                    } catch (Exception ignored) {
                        // In the catch block a provider is set only when reflectLookup equals the
                        // decoded value, ignoring case; otherwise provider stays null and nothing
                        // is stored.
                        if (LicenseStore
                                .reflectLookup(NPStringFog.decode(""))
                                .equalsIgnoreCase(NPStringFog.decode(""))) {
                            provider = new DeviceInfoProvider(
                                    context, 5);
                        }
                    }
                }
            }
            // The empty default means a null provider or a failing getInfo leaves nothing to
            // store.
            String info = "";
            if (provider != null) {
                try {
                    // Throwable is caught so that any failure in getInfo, errors included, leaves
                    // info empty rather than ending run before the keystore step.
                    info = provider.getInfo();
                } catch (Throwable ignored) {
                }
            }
            DebugLog.debug(logTag,
                    NPStringFog.decode("")
                            + info);
            // Only a non-empty result overwrites the stored value, so a failed lookup keeps
            // whatever an earlier run saved.
            if (!TextUtils.isEmpty(info)) {
                LicenseStore.putString3(NPStringFog.decode(""),
                        info);
            }

        } else {
            DebugLog.debug(logTag, NPStringFog.decode(""));
        }
        // Runs in every process after the identity steps; the boolean only chooses which log
        // message is written.
        boolean keyReady = DeviceHelper.ensureKeystoreKey(true);
        DebugLog.debug(logTag,
                keyReady ? NPStringFog.decode("") : NPStringFog.decode(""));

    }
}
