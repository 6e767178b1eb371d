/*
 * Builds an X509TrustManager whose server checks are judged by a platform trust manager that
 * trusts one embedded certificate. The constructor parses the certificate text and stores it as a
 * trusted entry in a fresh, empty key store of the default type. It then keeps the first
 * X509TrustManager that the default TrustManagerFactory yields for that store. Server checks and
 * accepted-issuer queries are forwarded to that delegate. If construction throws, the exception is
 * only logged and the delegate stays null, so every later server check throws a
 * CertificateException.
 */
package cn.jiguang.verifysdk.util;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomTrustManager implements X509TrustManager{
    /**
     * Set once by the constructor; stays null when any step of building it throws or when the
     * factory returns no X509TrustManager.
     */
    private javax.net.ssl.X509TrustManager delegate;

    public CustomTrustManager() {
        String certificate = NPStringFog.decode("");
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance(NPStringFog.decode(""));
            // The certificate text becomes bytes in the platform default charset, and
            // generateCertificate reads a single certificate from the stream.
            InputStream inputStream = new ByteArrayInputStream(certificate.getBytes());
            X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);
            inputStream.close();
            KeyStore.TrustedCertificateEntry trustedCertificateEntry = new KeyStore.TrustedCertificateEntry(x509Certificate);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty store; without this call
            // setEntry would throw KeyStoreException on an uninitialised store.
            keyStore.load(null, null);
            keyStore.setEntry(NPStringFog.decode(""), trustedCertificateEntry, null);

            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);

            TrustManager[] trustManagers = factory.getTrustManagers();
            // Only the first X509TrustManager is kept; the early return skips any that follow.
            for (int i = 0; i < trustManagers.length; i++) {
                if (trustManagers[i] instanceof javax.net.ssl.X509TrustManager) {
                    delegate = (javax.net.ssl.X509TrustManager) trustManagers[i];
                    return;
                }
            }
        } catch (Exception e) {
            String message =NPStringFog.decode("")+ e;
            VerifyLog.trace(NPStringFog.decode(""), message);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
    }
    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
        // A null delegate means construction failed, so the chain is rejected instead of being
        // passed on.
        if (delegate == null) {
            throw new CertificateException();
        }
        delegate.checkServerTrusted(x509Certificates, s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode(""));
        return delegate.getAcceptedIssuers();
    }


    }
