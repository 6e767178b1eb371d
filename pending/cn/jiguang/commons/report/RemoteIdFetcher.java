/*
 * Obtains a string value from a bound remote service through a callback. fetchValue passes a
 * LocalCallbackStub to the service, then waits up to one second on a one-shot latch that the stub
 * releases when the service answers. The stub writes the answer into cachedValue through the
 * static accessors, and later calls return that cached value without another request. queryRemote
 * picks the local interface when the binder lives in this process and a proxy otherwise.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class RemoteIdFetcher implements IInterface {

    private static final byte[] keyA = {};
    private static final byte[] keyB = {};
    private static final byte[] keyC = {};
    private static final byte[] keyD = {};
    private static final byte[] keyE = {};

    private IBinder remote;

    /**
     * Written from the binder thread that runs the callback and read by fetchValue after the latch
     * wait.
     */
    private String cachedValue;

    private final String descriptor;
    /**
     * Single count: after the first countDown, later waits return immediately, so a second request
     * on the same instance does not wait for its reply.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    public RemoteIdFetcher(IBinder remote) {
        this.remote = remote;
        this.descriptor = ByteDecoder.decode(keyA);
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }

    public final String fetchValue(Context context) {
        String msgPrefix = NPStringFog.decode("");
        if (context == null) {
            return "";
        }
        // 已有缓存时直接返回。
        if (!TextUtils.isEmpty(cachedValue)) {
            return cachedValue;

        }
        try {
            // 回调注册。
            LocalCallbackStub remoteCallback = new LocalCallbackStub(this, true);
            RemoteService service = queryRemote();
            if (service == null) {
                Logger2.warnMessage(msgPrefix, NPStringFog.decode(""));
                return "";
            }


            // 发送请求。
            try {
                service.requestValue(remoteCallback);
            } catch (Throwable e) {
                Logger2.warnMessage(msgPrefix, NPStringFog.decode("") + e.getMessage());
                return "";
            }

            // 等待结果
            boolean success = latch.await(1, TimeUnit.SECONDS);
            if (!success) {
                Logger2.warnMessage(msgPrefix, NPStringFog.decode(""));
            }

        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), msgPrefix);
        }


        // A null value (never answered) becomes an empty string, so callers never see null.
        String value = cachedValue;
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }


    private RemoteService queryRemote() {
        try {
            // 先尝试查找本地接口。
            IInterface local = remote.queryLocalInterface(descriptor);
            if (local != null && local instanceof RemoteService) {
                // 本地，直接调用。
                return (RemoteService) local;
            } else {
                // 跨进程时使用代理。
                return new RemoteServiceProxy(remote);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
    }

    public static byte[] getKeyA() {
        return keyA;
    }

    public static byte[] getKeyB() {
        return keyB;
    }

    public static byte[] getKeyE() {
        return keyE;
    }

    public static String getCachedValue(RemoteIdFetcher fetcher) {
        return fetcher.cachedValue;
    }

    public static String setCachedValue(RemoteIdFetcher fetcher, String v) {
        return fetcher.cachedValue = v;
    }

    public static CountDownLatch getLatch(RemoteIdFetcher fetcher) {
        return fetcher.latch;
    }

}
