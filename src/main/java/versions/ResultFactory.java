package versions;

import android.content.Context;

import dynamite.BaseTask;
import dynamite.ModuleLoader;

/** The versions of a module: the one in the app and the one the services offer. */
public class ResultFactory {
    public int getLocalVersion(Context context, String moduleName) {
        return ModuleLoader.loadModuleVersion(context, moduleName);
    }

    public int getRemoteVersion(Context context, String moduleName, boolean explicit) throws BaseTask {
        return ModuleLoader.queryModuleVersion(context, moduleName, explicit);
    }
}
