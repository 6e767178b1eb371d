/*
 * Strategies that ask a ResultFactory for a module's versions and pack them into an AdIdInfo. The
 * status is 1 when the remote version is chosen, -1 for the local one and 0 when neither exists. A
 * version of 0 counts as absent.
 */
package dynamite;

import android.content.Context;

import versions.ResultFactory;

/** Chooses between the local and the remote version of a module. */
public abstract class CipherConstants {
    /** The remote version when there is one, else the local one. */
    public static final CipherConstants PREFER_REMOTE = new CipherConstants() {
        @Override
        public AdIdInfo fetchModuleInfo(Context context, String moduleName, ResultFactory versions) throws BaseTask {
            AdIdInfo info = new AdIdInfo();
            info.remoteVersion = versions.getRemoteVersion(context, moduleName, true);
            // A nonzero remote version wins at once, so the local version is never queried and
            // stays 0.
            if (info.remoteVersion != 0) {
                info.status = 1;
                return info;
            }
            info.localVersion = versions.getLocalVersion(context, moduleName);
            // For example, remote 0 and local 5 give status -1, while remote 0 and local 0 give
            // status 0.
            info.status = info.localVersion != 0 ? -1 : 0;
            return info;
        }
    };

    /** The remote version only. */
    public static final CipherConstants REMOTE_ONLY = new CipherConstants() {
        @Override
        public AdIdInfo fetchModuleInfo(Context context, String moduleName, ResultFactory versions) throws BaseTask {
            AdIdInfo info = new AdIdInfo();
            info.remoteVersion = versions.getRemoteVersion(context, moduleName, true);
            // localVersion is never filled in here, so it stays 0 whatever is installed locally.
            info.status = info.remoteVersion != 0 ? 1 : 0;
            return info;
        }
    };

    public abstract AdIdInfo fetchModuleInfo(Context context, String moduleName, ResultFactory versions) throws BaseTask;
}
