package dynamite;

import android.content.Context;

import versions.ResultFactory;

/** Chooses between the local and the remote version of a module. */
public abstract class CipherConstants {
    public abstract AdIdInfo fetchModuleInfo(Context context, String moduleName, ResultFactory versions) throws BaseTask;
}
