/*
 * Caches TLS sockets keyed by host, separator and port, with a ConnState and a CountDownLatch per
 * key. prefetchHosts marks each new key CONNECTING, creates its latch and hands an A0_2 task to
 * the executor. getSocket returns a live cached socket; if the key is CONNECTING it waits up to 10
 * seconds for the latch, then connects synchronously through openSocket and records CONNECTED or
 * FAILED. closeAll closes the cached sockets and clears all three maps, and shutdownPool also
 * stops the executor.
 */
package app.fetch;

import android.net.Network;
import android.text.TextUtils;

import androidx.fragment.app.A0_2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class SocketPool {
    public static final String[] TLS_PROTOCOLS = {NPStringFog.decode(""), NPStringFog.decode("")};
    public final ConcurrentHashMap sockets;
    public final ConcurrentHashMap states;
    public final ConcurrentHashMap latches;
    public ExecutorService executor;

    public SocketPool() {
        executor = Executors.newCachedThreadPool();
        sockets = new ConcurrentHashMap();
        states = new ConcurrentHashMap();
        latches = new ConcurrentHashMap();
    }

    /**
     * Returns null when the hostname check fails, and throws on connect or handshake errors.
     */
    public static DnsResult openSocket(final String host, final int port, final Network network) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        final TimeoutConfig timeouts = TimeoutConfig.getInstance();
        final HostTrustManager trustManager = new HostTrustManager(host);
        final SSLContext sslContext = SSLContext.getInstance(NPStringFog.decode(""));
        final SecureRandom secureRandom = new SecureRandom();
        // The SSLContext trusts only what HostTrustManager accepts, and that in turn defers to the
        // platform trust store.
        sslContext.init(null, new TrustManager[]{trustManager}, secureRandom);
        final SSLSocketFactory factory = sslContext.getSocketFactory();
        Socket socket;
        if (network != null) {
            // A socket from the Network's factory sends its traffic over that network instead of
            // the default route.
            socket = network.getSocketFactory().createSocket();
        } else {
            socket = new Socket();
        }
        try {
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);
        } catch (Exception e) {
            e.getMessage();
        }
        // The connect timeout is the sum of the configured connect timeout and margin.
        socket.connect(new InetSocketAddress(host, port), timeouts.connectTimeout + timeouts.connectMargin);
        // autoClose is true, so closing the TLS socket also closes the plain socket under it.
        final SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host, port, true);
        sslSocket.setEnabledProtocols(SocketPool.TLS_PROTOCOLS);
        // The handshake gets its own timeout, and the read timeout replaces it once the handshake
        // has finished.
        sslSocket.setSoTimeout(timeouts.handshakeTimeout);
        try {
            sslSocket.startHandshake();
            sslSocket.setSoTimeout(timeouts.readTimeout);
            boolean verified = false;
            final SSLSession session = sslSocket.getSession();
            if (!TextUtils.isEmpty(host) && session != null) {
                try {
                    // A host accepted by NetConfig.isAllowedHost for the leaf subject passes
                    // directly; otherwise the platform's default hostname verifier decides, and
                    // any exception leaves verified false.
                    if (NetConfig.isAllowedHost(host, ((X509Certificate) session.getPeerCertificates()[0]).getSubjectDN().getName())) {
                        verified = true;
                    } else {
                        verified = HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                } catch (Exception ignore) {
                }
            }
            if (!verified) {
                String primaryHost = NetConfig.hostPrimary;
                try {
                    sslSocket.close();
                } catch (Exception ignore) {
                }
                return null;
            }
            return new DnsResult(sslSocket);
        } catch (Exception e) {
            e.getMessage();
            String primaryHost = NetConfig.hostPrimary;
            try {
                sslSocket.close();
            } catch (Exception e2) {
            }
            // Closes the TLS socket before rethrowing, so a failed handshake does not keep a
            // connection open.
            throw e;
        }
    }

    public final void closeAll() {
        for (final Map.Entry entry : (Set<Map.Entry>) sockets.entrySet()) {
            final DnsResult dnsResult = (DnsResult) entry.getValue();
            if (dnsResult != null) {
                try {
                    if (!dnsResult.socket.isClosed()) {
                        dnsResult.socket.close();
                    }
                } catch (IOException ex) {
                    // The host part of the key is taken after the separator split, falling back to
                    // the first piece when there is only one.
                    final String[] split = ((String) entry.getKey()).split(NPStringFog.decode(""));
                    String s = split[0];
                    if (split.length > 1) {
                        s = split[1];
                    }
                    ex.getMessage();
                }
            }
        }
        // The states and latches are cleared too, so a later getSocket or prefetchHosts call
        // starts from IDLE.
        sockets.clear();
        states.clear();
        latches.clear();
    }

    // Opens TLS connections to the given hosts in the background.
    public final void prefetchHosts(final Network network, final ArrayList hostPortList) {
        if (hostPortList.isEmpty()) {
            return;
        }
        hostPortList.size();
        for (final Object item : hostPortList) {
            final HostEntry hostPort = (HostEntry) item;
            if (hostPort != null && !TextUtils.isEmpty(hostPort.host)) {
                final String host = hostPort.host;
                final String portText = hostPort.port;
                int port;
                // An empty port defaults to 443, and so does a port outside 1 to 65535;
                // non-numeric text makes parseInt throw, which ends the loop.
                if (TextUtils.isEmpty(portText)) {
                    port = 443;
                } else {
                    port = Integer.parseInt(portText);
                }
                if (port <= 0 || port > 65535) {
                    port = 443;
                }
                final String separator = NPStringFog.decode("");
                final String key = host + separator + port;
                final String stateKey = host + separator + port;
                ConnState state;
                if ((state = (ConnState) states.get(stateKey)) == null) {
                    state = ConnState.IDLE;
                }
                // Keys already CONNECTED or CONNECTING are skipped, while IDLE and FAILED keys are
                // tried again.
                if (state == ConnState.CONNECTED || state == ConnState.CONNECTING) {
                    continue;
                }
                // The state and latch are set before the task starts, so a concurrent getSocket
                // sees CONNECTING and waits on this latch.
                states.put(key, ConnState.CONNECTING);
                latches.put(key, new CountDownLatch(1));
                // A shut-down or terminated executor is replaced, so prefetching still works after
                // shutdownPool.
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    executor = Executors.newCachedThreadPool();
                }
                executor.execute(new A0_2(this, host, port, network, key));
            }
        }
    }

    public final DnsResult getSocket(final String host, final int port, final Network network) {
        final String separator = NPStringFog.decode("");
        final String key = host + separator + port;
        DnsResult dnsResult = (DnsResult) sockets.get(key);
        if (dnsResult != null) {
            final Socket socket = dnsResult.socket;
            if (socket.isConnected() && !socket.isClosed()) {
                return dnsResult;
            }
        }
        final String stateKey = host + separator + port;
        ConnState state;
        if ((state = (ConnState) states.get(stateKey)) == null) {
            state = ConnState.IDLE;
        }
        if (state == ConnState.CONNECTING) {
            final CountDownLatch countDownLatch = (CountDownLatch) latches.get(key);
            if (countDownLatch != null) {
                try {
                    // Waits at most 10 seconds, and an interrupt ends the wait early without being
                    // rethrown.
                    countDownLatch.await(10000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ex) {
                }
                dnsResult = (DnsResult) sockets.get(key);
                if (dnsResult != null) {
                    final Socket socket = dnsResult.socket;
                    if (socket.isConnected() && !socket.isClosed()) {
                        return dnsResult;
                    }
                }
                ConnState newState;
                if ((newState = (ConnState) states.get(host + separator + port)) == null) {
                    newState = ConnState.IDLE;
                }
                // Returns null only when the background attempt reports FAILED; if it is still
                // CONNECTING or IDLE after the wait, this thread opens its own connection.
                if (newState == ConnState.FAILED) {
                    return null;
                }
            }
        }
        try {
            dnsResult = openSocket(host, port, network);
            if (dnsResult != null) {
                sockets.put(key, dnsResult);
                states.put(key, ConnState.CONNECTED);
            } else {
                // A null result from openSocket, meaning a failed hostname check, is recorded as
                // FAILED, as is any exception; both cases return null.
                states.put(key, ConnState.FAILED);
                String primaryHost = NetConfig.hostPrimary;
            }
        } catch (Exception e) {
            states.put(key, ConnState.FAILED);
            e.getMessage();
            String primaryHost = NetConfig.hostPrimary;
            e.getMessage();
        }
        return dnsResult;
    }

    public final void shutdownPool() {
        closeAll();
        if (executor == null || executor.isShutdown()) {
            return;
        }
        // Allows running tasks one second to finish before forcing them to stop; after an
        // interrupt it forces the stop and restores the thread's interrupt flag.
        executor.shutdown();
        try {
            if (!executor.awaitTermination(1L, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException ex) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
