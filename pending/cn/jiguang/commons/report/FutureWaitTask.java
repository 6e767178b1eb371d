/*
 * A Callable that, when run, logs its request code and returns the FutureTask it was built with;
 * it neither runs nor waits on that future, so the caller must get or run the future itself.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

final class FutureWaitTask implements Callable {
    final RemoteDispatcher owner;
    final int requestCode;
    final FutureTask future;
    
    public FutureWaitTask(RemoteDispatcher owner, int requestCode, FutureTask future) {
        this.owner = owner;
        this.requestCode = requestCode;
        this.future = future;
    }
    
    @Override
    public final Object call() {
        String logKey = new StringBuilder(NPStringFog.decode(""))
                .append(requestCode)
                .toString();
        Logger2.debug(NPStringFog.decode(""), logKey);
        return future;
    }
}
