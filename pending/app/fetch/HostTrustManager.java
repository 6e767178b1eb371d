/*
 * Server trust check bound to a single host, installed by SocketPool.openSocket in its SSLContext.
 * checkServerTrusted rejects a missing or empty chain, passes the leaf subject name to
 * NetConfig.isAllowedHost, ignores that result, and then hands the chain to the platform's default
 * X509TrustManager, whose verdict decides.
 */
package app.fetch;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class HostTrustManager implements X509TrustManager {
    public final String host;

    @Override
    public final void checkClientTrusted(final X509Certificate[] certificates, final String authType) {
    }

    public HostTrustManager(String host) {
        this.host = host;
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] certificates, final String authType) throws CertificateException {
        final String host = this.host;
        // A null or empty chain raises IllegalArgumentException rather than CertificateException.
        if (certificates == null || certificates.length == 0) {
            String primaryHost = NetConfig.hostPrimary;
            throw new IllegalArgumentException(NPStringFog.decode(""));
        }
        try {
            // Both the result and any exception are discarded, so only the platform check below
            // can reject the chain.
            NetConfig.isAllowedHost(host, certificates[0].getSubjectDN().getName());
        } catch (Exception ignore) {
        }
        // Validate the chain against the platform trust store.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    ((X509TrustManager) manager).checkServerTrusted(certificates, authType);
                    return;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        // Reached only when the default factory supplies no X509TrustManager.
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, so no issuer list is offered to the peer.
        return new X509Certificate[0];
    }
}
