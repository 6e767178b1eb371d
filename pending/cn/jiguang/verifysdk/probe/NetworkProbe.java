/*
 * Resolves a fixed list of host names ahead of use so their DNS answers are warm, and throws the
 * answers away. createTask wraps a loop over getHosts in a FutureTask, and the loop calls probe
 * once per host. probe forwards to lookupHost on the given instance. Lookups hold that instance's
 * lock, so lookups through one instance run one at a time, and each failure is swallowed so the
 * loop goes on to the next host.
 */
package cn.jiguang.verifysdk.probe;

import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * DNS warmup
 */
public class NetworkProbe {
    private final static String[] hosts = {
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),};

    /**
     * The addresses returned are discarded; only the lookup itself matters. Throwable is caught so
     * that an unknown host or a denied lookup cannot end the loop in createTask early.
     */
    private void lookupHost(final String host) {
        synchronized (this) {
            try {
                VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + host);
                InetAddress.getAllByName(host);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void probe(NetworkProbe clazz, final String host) {
        clazz.lookupHost(host);
    }

    public static String[] getHosts() {
        return hosts;
    }

    /**
     * Nothing runs until the task is run by a thread or an executor. Its get then returns null
     * once every host has been tried.
     */
    public FutureTask<Void> createTask() {
        return new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (String host : NetworkProbe.getHosts())
                    NetworkProbe.probe(NetworkProbe.this, host);
                return null;
            }
        });
    }
}
