/*
 * Accepts a TLS hostname only when it is non-empty and exactly equal, case included, to the host
 * given at construction, and logs both names on each check.
 */
package cn.jiguang.verifysdk.util;

import android.text.TextUtils;

import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class HostnameMatcher implements HostnameVerifier {
    public String expectedHost;

    public HostnameMatcher(String expectedHost) {
        this.expectedHost = expectedHost;
    }

    @Override // javax.net.ssl.HostnameVerifier
    public boolean verify(String hostname, SSLSession session) {
        String message = ErrorLogger.buildMessage(NPStringFog.decode(""), hostname, NPStringFog.decode("")).append(this.expectedHost).toString();
        VerifyLog.verbose(NPStringFog.decode(""), message);
        // An empty or null hostname fails outright, and a null expectedHost fails every non-empty
        // name.
        return TextUtils.isEmpty(hostname) ? false : TextUtils.equals(this.expectedHost, hostname);
    }
}
