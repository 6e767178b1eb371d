/*
 * Holds per-app session state. The constructor captures the package name and version code and
 * keeps the installation id store and sink. It then starts two background tasks through
 * BackgroundHandler and keeps their handles. Last, it resolves resourceId by looking the session
 * key up in the static defaults map.
 */
package app.util;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;

import app.http.TaskImpl;
import dynamite.ModuleLoader;
import mlkit.common.AppVersionUtils;
import mlkit.common.BackgroundHandler;
import mlkit.common.InstallationIdStore;

public class AppSession {
	public static final ArrayBackedMap defaults;
	public static LocaleSet sharedInstance;
	public final TaskImpl primaryHolder;
	public final String key;
	public final HashMap cache = new HashMap();
	public final String packageName;
	public final InstallationIdStore source;
	public final SessionSink sink;
	public final TaskImpl secondaryHolder;
	public final int resourceId;
	public final String installId;

	static {
		// Each getClass call throws NullPointerException if a decoded entry is null, before the
		// map is built.
		Object[] entries = {NPStringFog.decode(""), NPStringFog.decode("")};
		entries[0].getClass();
		entries[1].getClass();
		defaults = new ArrayBackedMap(entries, 0);
	}

	public AppSession(Context context, InstallationIdStore installationIdStore, SessionSink sessionSink, String key) {
		new HashMap();
		this.packageName = context.getPackageName();
		this.installId = AppVersionUtils.getAppVersionCode(context);
		this.source = installationIdStore;
		this.sink = sessionSink;
		EncodingConfig.ensureInitialized();
		this.key = key;
		BackgroundHandler backgroundHander = BackgroundHandler.getInstance();
		// When this task receives this, every field assigned above is set, but secondaryHolder and
		// resourceId are not yet set.
		SessionCallable sessionCallable = new SessionCallable(this, 0);
		backgroundHander.getClass();
		this.primaryHolder = backgroundHander.runInBackground(sessionCallable);
		BackgroundHandler backgroundHander2 = BackgroundHandler.getInstance();
		installationIdStore.getClass();
		StoreCallable storeCallable = new StoreCallable(installationIdStore, 0);
		backgroundHander2.getClass();
		this.secondaryHolder = backgroundHander2.runInBackground(storeCallable);
		// A key missing from defaults yields -1. Otherwise the mapped name is passed to
		// ModuleLoader.queryModuleVersion.
		this.resourceId = defaults.containsKey(key) ? ModuleLoader.queryModuleVersion(context, (String) defaults.get(key), false) : -1;
	}
}
