package modules;

import android.content.Context;

import versions.ResultFactory;

/** Module versions with a known local version and no remote one. */
public final class ModuleInfoHolder extends ResultFactory {
    public final int localVersion;

    public ModuleInfoHolder(int localVersion) {
        this.localVersion = localVersion;
    }

    @Override
    public int getLocalVersion(Context context, String moduleName) {
        return localVersion;
    }

    @Override
    public int getRemoteVersion(Context context, String moduleName, boolean explicit) {
        return 0;
    }
}
